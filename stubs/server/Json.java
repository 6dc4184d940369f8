/*
 * Writes maps, iterables, int arrays, strings, numbers and booleans as JSON, quoting any other
 * object's toString. Reads JSON back into LinkedHashMap, ArrayList, Long, Double, Boolean and null
 * through a recursive reader that advances one shared index.
 */
package server;

import java.util.*;

/**
 * Part of the backend stand-in (a replacement for the app's real HTTP backend, written from the
 * client's calls). A small JSON writer and reader: maps, lists, strings, numbers, booleans, null.
 */
final class Json {
	private Json() {
	}

	/** Builds an ordered object from key, value pairs; null values are left out. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String) {
			quote(sb, (String) v);
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				quote(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Iterable) {
			sb.append('[');
			Iterator<?> it = ((Iterable<?>) v).iterator();
			while (it.hasNext()) {
				write(sb, it.next());
				if (it.hasNext()) sb.append(',');
			}
			sb.append(']');
		} else if (v instanceof int[]) {
			List<Integer> l = new ArrayList<Integer>();
			for (int i : (int[]) v) l.add(i);
			write(sb, l);
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
					else sb.append(c);
			}
		}
		sb.append('"');
	}

	/** Parses JSON text; throws IllegalArgumentException on bad input. */
	static Object parse(String text) {
		Json.Reader r = new Json.Reader(text);
		Object v = r.value();
		r.ws();
		if (r.i != text.length()) throw new IllegalArgumentException("trailing text");
		return v;
	}

	private static final class Reader {
		final String s;
		int i;

		Reader(String s) {
			this.s = s;
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		char next() {
			ws();
			if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
			return s.charAt(i);
		}

		void expect(char c) {
			if (next() != c) throw new IllegalArgumentException("expected " + c + " at " + i);
			i++;
		}

		Object value() {
			char c = next();
			if (c == '{') {
				i++;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				if (next() == '}') { i++; return m; }
				while (true) {
					if (next() != '"') throw new IllegalArgumentException("key expected at " + i);
					String k = string();
					expect(':');
					m.put(k, value());
					if (next() == ',') { i++; continue; }
					expect('}');
					return m;
				}
			}
			if (c == '[') {
				i++;
				List<Object> l = new ArrayList<Object>();
				if (next() == ']') { i++; return l; }
				while (true) {
					l.add(value());
					if (next() == ',') { i++; continue; }
					expect(']');
					return l;
				}
			}
			if (c == '"') return string();
			int start = i;
			while (i < s.length() && "{}[],: \t\r\n\"".indexOf(s.charAt(i)) < 0) i++;
			String w = s.substring(start, i);
			if (w.equals("true")) return Boolean.TRUE;
			if (w.equals("false")) return Boolean.FALSE;
			if (w.equals("null")) return null;
			try {
				// Whole numbers such as "12" become Long and others such as "1.5" become Double; a
				// word neither can read is a bad value.
				return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("bad value " + w);
			}
		}

		String string() {
			i++; // opening quote
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (i >= s.length()) throw new IllegalArgumentException("open string");
				char c = s.charAt(i++);
				if (c == '"') return sb.toString();
				if (c != '\\') { sb.append(c); continue; }
				char e = s.charAt(i++);
				switch (e) {
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: sb.append(e);
				}
			}
		}
	}
}
