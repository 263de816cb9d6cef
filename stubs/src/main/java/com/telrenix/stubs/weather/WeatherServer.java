/*
 * Stand-in of the two outside weather services that the Dashboard's My Weather portlet reads over
 * HTTP (WBUtil's XML service and HAMUtil's JSON service), which can't be had here. One small HTTP
 * server on 127.0.0.1, started by its own main (port as argument, default 8091), answering from
 * the areas, stations and readings of the data file it ships (weather-data.txt beside it).
 * Each answer is computed from the request: the location asked for, and the unit type (metric
 * converts the stored English readings, distances are measured from the point asked for).
 *
 * Paths (a location is a station ID, a zip code or a city code):
 *   /wb/live?location=LOC&unittype=0|1        live conditions, XML (aws:weather/aws:ob)
 *   /wb/forecast?zip=ZIP&unittype=0|1         forecast by day, XML (aws:weather/aws:forecasts)
 *   /wb/search?zip=ZIP | /wb/search?city=CODE stations of an area, XML (aws:stations/aws:station)
 *   /ham/observations/LOC?units=english|metric  a station's observation, JSON
 *   /ham/observations/closest?p=LAT,LONG&limit=N&units=...  closest stations, JSON
 *   /ham/forecasts/LOC?units=english|metric   forecast periods by day, JSON
 *   /ham/places/search?query=ZIP|CITY NAME    areas found by zip code or city name, JSON
 *   /wb/icons/WxH/LANG/NAME.png, /ham/icons/NAME.png   blank icon placeholders of that size
 * An unknown location gets 404 from /wb and {"success":false,"error":{...}} from /ham.
 */
package com.telrenix.stubs.weather;

import com.nanoxml.XMLElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherServer implements HttpHandler {
	/** One station with its readings in English units (an S line) and its area (an L line). */
	static class Station {
		String[] f, area;
		Station(String[] f, String[] area) { this.f = f; this.area = area; }
		String id() { return f[1]; }
		String name() { return f[2]; }
		String zip() { return area[1]; }
		String cityCode() { return area[2]; }
		String city() { return area[3]; }
		String state() { return area[4]; }
		String country() { return area[5]; }
		double lat() { return num(4); }
		double lon() { return num(5); }
		double num(int i) { return Double.parseDouble(f[i]); }
		boolean is(String loc) { return loc.equalsIgnoreCase(id()) || loc.equals(zip()) || loc.equals(cityCode()); }
	}

	/** areas (L lines) by zip code, in file order */
	private final Map<String, String[]> areas = new LinkedHashMap<String, String[]>();
	private final List<Station> stations = new ArrayList<Station>();
	/** forecast lines (F) by zip code, in file order */
	private final Map<String, List<String[]>> forecasts = new HashMap<String, List<String[]>>();
	private HttpServer server;

	public WeatherServer() throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(
				WeatherServer.class.getResourceAsStream("weather-data.txt"), "UTF-8"));
		for (String line; (line = r.readLine()) != null;) {
			String[] f = line.split("\\|");
			if (f[0].equals("L"))
				areas.put(f[1], f);
			else if (f[0].equals("S"))
				stations.add(new Station(f, areas.get(f[3])));
			else if (f[0].equals("F")) {
				if (!forecasts.containsKey(f[1]))
					forecasts.put(f[1], new ArrayList<String[]>());
				forecasts.get(f[1]).add(f);
			}
		}
		r.close();
	}

	/** Starts serving on 127.0.0.1:port (0 picks a free port); returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = new WeatherServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		System.out.println("Weather services stand-in on http://127.0.0.1:" + port + "/ (wb, ham)");
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		try {
			if (path.contains("/icons/"))
				send(ex, 200, "image/png", icon(path));
			else if (path.startsWith("/wb/"))
				wb(ex, path.substring(4), q);
			else if (path.startsWith("/ham/"))
				ham(ex, path.substring(5), q);
			else
				send(ex, 404, "text/plain", "no such service".getBytes("UTF-8"));
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	// ---- the XML service ----

	private void wb(HttpExchange ex, String op, Map<String, String> q) throws IOException {
		boolean metric = "1".equals(q.get("unittype"));
		XMLElement root = new XMLElement("aws:weather");
		root.setProperty("xmlns:aws", "urn:weather-standin");
		if (op.equals("search")) {
			root.setTagName("aws:stations");
			String zip = q.get("zip"), city = q.get("city");
			for (Station s : stations) {
				if (!(zip != null ? s.zip().equals(zip) : s.cityCode().equals(city)))
					continue;
				root.addChild(el("aws:station", null, "id", s.id(), "name", s.name(), "city", s.city(), "state", s.state(),
						"country", s.country(), "zipcode", s.zip(), "citycode", s.cityCode(), "latitude", s.f[4], "longitude", s.f[5]));
			}
		} else if (op.equals("live")) {
			Station s = find(q.get("location"));
			if (s == null) {
				send(ex, 404, "text/plain", "unknown location".getBytes("UTF-8"));
				return;
			}
			XMLElement ob = new XMLElement("aws:ob");
			ob.addChild(el("aws:station", s.name(), "id", s.id()));
			ob.addChild(el("aws:city-state", s.city() + ", " + s.state(), "ZIPCODE", s.zip()));
			ob.addChild(el("aws:country", s.country()));
			String[] tags = { "aws:temp", "aws:feels-like", "aws:dew-point", "aws:humidity", "aws:wind-speed", null, "aws:gust-speed", "aws:rain-today" };
			char[] kinds = { 't', 't', 't', '%', 's', 0, 's', 'r' };
			for (int i = 0; i < tags.length; i++)
				if (tags[i] != null)
					ob.addChild(el(tags[i], fmt(conv(s.num(i + 6), kinds[i], metric)), "units", unit(kinds[i], metric)));
			ob.addChild(el("aws:wind-direction", s.f[11]));
			ob.addChild(el("aws:current-condition", s.f[14], "ICON", s.f[15]));
			root.addChild(ob);
		} else if (op.equals("forecast")) {
			String zip = q.get("zip");
			Station s = find(zip);
			if (s == null || forecasts.get(zip) == null) {
				send(ex, 404, "text/plain", "unknown location".getBytes("UTF-8"));
				return;
			}
			XMLElement fs = new XMLElement("aws:forecasts");
			fs.addChild(el("aws:city-state", s.city() + ", " + s.state(), "ZIPCODE", s.zip()));
			fs.addChild(el("aws:country", s.country()));
			int day = 0;
			for (String[] f : forecasts.get(zip)) {
				XMLElement e = new XMLElement("aws:forecast");
				String dayKey = dayName(day++);
				e.addChild(el("aws:title", dayKey, "alttitle", dayKey));
				e.addChild(el("aws:short-prediction", f[4]));
				e.addChild(el("aws:image", f[5]));
				e.addChild(el("aws:prediction", f[6]));
				e.addChild(el("aws:high", fmt(conv(Double.parseDouble(f[2]), 't', metric)), "units", unit('t', metric)));
				e.addChild(el("aws:low", fmt(conv(Double.parseDouble(f[3]), 't', metric)), "units", unit('t', metric)));
				fs.addChild(e);
			}
			root.addChild(fs);
		} else {
			send(ex, 404, "text/plain", "no such path".getBytes("UTF-8"));
			return;
		}
		send(ex, 200, "text/xml; charset=UTF-8", root.toString().getBytes("UTF-8"));
	}

	// ---- the JSON service ----

	private void ham(HttpExchange ex, String op, Map<String, String> q) throws IOException {
		boolean metric = "metric".equals(q.get("units"));
		JSONObject out = new JSONObject();
		Object response = null;
		if (op.equals("observations/closest")) {
			String[] p = q.get("p").split(",");
			double lat = Double.parseDouble(p[0]), lon = Double.parseDouble(p[1]);
			List<Station> sorted = new ArrayList<Station>(stations);
			sorted.sort((a, b) -> Double.compare(km(a, lat, lon), km(b, lat, lon)));
			JSONArray list = new JSONArray();
			int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10;
			for (Station s : sorted.subList(0, Math.min(limit, sorted.size()))) {
				double km = km(s, lat, lon);
				list.put(observation(s, metric).put("relativeTo",
						new JSONObject().put("distanceKM", round(km)).put("distanceMI", round(km / 1.609344))));
			}
			response = list;
		} else if (op.startsWith("observations/") || op.startsWith("forecasts/")) {
			Station s = find(op.substring(op.indexOf('/') + 1));
			if (s != null && op.startsWith("observations/"))
				response = observation(s, metric);
			else if (s != null && forecasts.get(s.zip()) != null) {
				JSONArray periods = new JSONArray();
				int day = 0;
				for (String[] f : forecasts.get(s.zip()))
					periods.put(new JSONObject().put("day", dayName(day++))
							.put("maxTemp", round(conv(Double.parseDouble(f[2]), 't', metric)))
							.put("minTemp", round(conv(Double.parseDouble(f[3]), 't', metric)))
							.put("tempUnits", unit('t', metric)).put("weatherPrimary", f[4])
							.put("icon", f[5]).put("weather", f[6]));
				response = new JSONArray().put(new JSONObject().put("place", place(s.area)).put("periods", periods));
			}
		} else if (op.equals("places/search")) {
			String text = q.get("query");
			JSONArray list = new JSONArray();
			for (String[] a : areas.values())
				if (a[1].equals(text) || a[3].equalsIgnoreCase(text))
					list.put(new JSONObject().put("place", place(a)).put("loc",
							new JSONObject().put("lat", Double.parseDouble(a[6])).put("long", Double.parseDouble(a[7]))));
			response = list.length() > 0 ? list : null;
		}
		out.put("success", response != null);
		if (response == null)
			out.put("error", new JSONObject().put("code", "invalid_location")
					.put("description", "The requested location was not found: " + op));
		else
			out.put("response", response);
		send(ex, 200, "application/json", out.toString().getBytes("UTF-8"));
	}

	private JSONObject observation(Station s, boolean metric) {
		char[] kinds = { 't', 't', 't', '%', 's', 0, 's', 'r' };
		String[] keys = { "temp", "feelslike", "dewpoint", "humidity", "windSpeed", null, "windGust", "precip" };
		JSONObject ob = new JSONObject();
		for (int i = 0; i < keys.length; i++)
			if (keys[i] != null)
				ob.put(keys[i], round(conv(s.num(i + 6), kinds[i], metric)));
		ob.put("windDir", s.f[11]).put("weather", s.f[14]).put("icon", s.f[15]);
		JSONObject units = new JSONObject().put("temp", unit('t', metric)).put("speed", unit('s', metric))
				.put("precip", unit('r', metric));
		return new JSONObject().put("id", s.id()).put("name", s.name()).put("place", place(s.area)).put("loc", new JSONObject().put("lat", s.lat()).put("long", s.lon()))
				.put("ob", ob).put("units", units);
	}

	private static JSONObject place(String[] area) {
		return new JSONObject().put("name", area[3]).put("state", area[4]).put("country", area[5])
				.put("zip", area[1]).put("citycode", area[2]);
	}

	// ---- helpers ----

	private Station find(String loc) {
		if (loc != null)
			for (Station s : stations)
				if (s.is(loc))
					return s;
		return null;
	}

	/** Converts an English reading of a kind (t temperature, s speed, r rain, % as is) to metric. */
	private static double conv(double v, char kind, boolean metric) {
		if (!metric)
			return v;
		switch (kind) {
		case 't': return (v - 32) * 5 / 9;
		case 's': return v * 1.609344;
		case 'r': return v * 25.4;
		default: return v;
		}
	}

	private static String unit(char kind, boolean metric) {
		switch (kind) {
		case 't': return metric ? "\u00B0C" : "\u00B0F";
		case 's': return metric ? "km/h" : "mph";
		case 'r': return metric ? "mm" : "in";
		default: return "%";
		}
	}

	private static double km(Station s, double lat, double lon) {
		double dLat = Math.toRadians(s.lat() - lat), dLon = Math.toRadians(s.lon() - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat())) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static double round(double v) {
		return Math.round(v * 10) / 10.0;
	}

	private static String fmt(double v) {
		return String.valueOf(round(v));
	}

	private static XMLElement el(String tag, String contents, String... attr) {
		XMLElement e = new XMLElement(tag);
		e.setContents(contents);
		for (int i = 0; i + 1 < attr.length; i += 2)
			e.setProperty(attr[i], attr[i + 1]);
		return e;
	}

	/** A blank PNG of the size named in the path (WxH), 50x42 when it names none. */
	private static byte[] icon(String path) throws IOException {
		int w = 50, h = 42;
		for (String part : path.split("/"))
			if (part.matches("\\d+x\\d+")) {
				w = Integer.parseInt(part.substring(0, part.indexOf('x')));
				h = Integer.parseInt(part.substring(part.indexOf('x') + 1));
			}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", b);
		return b.toByteArray();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** the name of the day that many days from today, such as "Monday" (the Dashboard's string keys) */
	static String dayName(int days) {
		String d = LocalDate.now().plusDays(days).getDayOfWeek().name();
		return d.charAt(0) + d.substring(1).toLowerCase();
	}
}
