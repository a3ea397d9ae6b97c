// Stand-in for the shop's HTTP server: the small JSON reader/writer it uses for its seed file and its replies.
// Numbers are read as their text and every scalar is written as a JSON string (booleans stay booleans).
package shopserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	public static Object parse(String s) {
		return new Json(s).val();
	}

	private char next() {
		while (s.charAt(i) <= ' ')
			i++;
		return s.charAt(i);
	}

	private Object val() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i++;
			if (next() == '}') {
				i++;
				return m;
			}
			do {
				next();
				String k = str();
				next();
				i++; // ':'
				m.put(k, val());
			} while (next() == ',' && ++i > 0);
			i++;
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++;
			if (next() == ']') {
				i++;
				return l;
			}
			do
				l.add(val());
			while (next() == ',' && ++i > 0);
			i++;
			return l;
		}
		if (c == '"')
			return str();
		int b = i;
		while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
			i++;
		String t = s.substring(b, i);
		return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null : t;
	}

	private String str() {
		StringBuilder b = new StringBuilder();
		i++;
		for (char c; (c = s.charAt(i++)) != '"';) {
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else if ("nrtbf".indexOf(c) >= 0)
					c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
			}
			b.append(c);
		}
		return b.toString();
	}

	public static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		String sep = "";
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			for (Object x : (Collection<?>) o) {
				b.append(sep);
				write(b, x);
				sep = ",";
			}
			b.append(']');
		} else if (o == null || o instanceof Boolean) {
			b.append(o);
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < ' ')
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		}
	}
}
