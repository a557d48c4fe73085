// Stand-in for the ad server the game asks for its ad; no ad server can be had here, so this one
// only lets the ad screens run. Start it with `java stubs/AdServer.java PORT` and the game with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. For zone 100 it answers afr.php with a page
// holding the click-through link and the image URL in single quotes, and serves that image, a
// blank placeholder; anything else gets 404. Each request is printed.
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

public class AdServer {
	public static void main(String[] args) throws Exception {
		String base = "http://www.ads.example/openx-server/www/";
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(0x008080));
		g.fillRect(0, 0, 300, 300);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		String page = "<a href='" + base + "delivery/ck.php?zoneid=100' target='_blank'><img src='" + base
				+ "images/ad.png' border='0' alt=''></a>";

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			System.out.println("ad stand-in: " + exchange.getRequestMethod() + " " + uri);
			byte[] body = null;
			String query = uri.getQuery() == null ? "" : uri.getQuery();
			if (uri.getPath().equals("/openx-server/www/delivery/afr.php") && (query + "&").startsWith("zoneid=100&")) {
				body = page.getBytes("ISO-8859-1");
				exchange.getResponseHeaders().set("Content-Type", "text/html");
			} else if (uri.getPath().equals("/openx-server/www/images/ad.png")) {
				body = png.toByteArray();
				exchange.getResponseHeaders().set("Content-Type", "image/png");
			}
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.out.println("ad stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
	}
}
