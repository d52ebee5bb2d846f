/*
 * Backend replacement: the static map pictures the app fetches as images (Google-style
 * /maps/api/staticmap: center=lat,lng, size=WxH; Baidu-style /staticimage: center=lng,lat,
 * width, height). The answer is a PNG of the asked size: a plain map ground with a grid and a pin
 * at the asked centre. No tiles.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

final class StaticMapRoutes {
	static void register(BackendServer s) {
		s.route("/maps/api/staticmap", c -> {
			String[] size = (c.get("size") + "x").split("x");
			return picture((int) Xml.num(size[0], 0), (int) Xml.num(size.length > 1 ? size[1] : "", 0), c.get("center"));
		});
		s.route("/staticimage", c -> picture((int) Xml.num(c.get("width"), 0), (int) Xml.num(c.get("height"), 0), c.get("center")));
	}

	/** width x height (each 1..1024), null (404) when the centre is missing. */
	private static byte[] picture(int w, int h, String center) throws Exception {
		if (center.isEmpty() || w < 1 || h < 1 || w > 1024 || h > 1024) return null;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xf2efe9));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0xd6d2c8));
		for (int x = 0; x < w; x += 32) g.drawLine(x, 0, x, h);
		for (int y = 0; y < h; y += 32) g.drawLine(0, y, w, y);
		g.setColor(new Color(0xd93025));
		g.fillOval(w / 2 - 6, h / 2 - 16, 12, 12);
		g.fillPolygon(new int[] { w / 2 - 5, w / 2 + 5, w / 2 }, new int[] { h / 2 - 8, h / 2 - 8, h / 2 }, 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
