import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Writes OUT/values/public.xml: every resource that RES defines gets the id that the hand-written
 * R classes under JAVA give it, so the literal ids in those classes stay right. Ids that RES makes
 * only with "@+id" are declared in the same file, as aapt can pin only declared ids.
 * Usage: java tools/PublicXml.java JAVA RES OUT
 */
public class PublicXml {
    private static final Pattern CLASS = Pattern.compile("static final class (\\w+)");
    private static final Pattern FIELD = Pattern.compile("(?:int\\s+|^\\s*)(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    private static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|bool|integer|array|style|attr|plurals|item|declare-styleable)\\b([^>]*)>");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    private static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Path src = Paths.get(args[0]), res = Paths.get(args[1]), out = Paths.get(args[2], "values", "public.xml");
        Map<String, Integer> ids = new TreeMap<>();
        for (Path r : list(src, p -> p.getFileName().toString().equals("R.java"))) {
            String type = null;
            for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
                Matcher c = CLASS.matcher(line);
                if (c.find()) type = c.group(1);
                if ("styleable".equals(type)) continue;
                Matcher f = FIELD.matcher(line);
                while (f.find()) ids.put(type + "/" + f.group(1), Integer.decode(f.group(2)));
            }
        }
        Map<String, String> defined = new TreeMap<>();
        Set<String> declaredIds = new TreeSet<>(), newIds = new TreeSet<>();
        for (Path p : list(res, p -> !p.getFileName().toString().startsWith("."))) {
            String dir = p.getParent().getFileName().toString(), type = dir.split("-")[0];
            String text = p.toString().endsWith(".xml") ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : "";
            Matcher n = NEW_ID.matcher(text);
            while (n.find()) newIds.add(n.group(1));
            if (!type.equals("values")) {
                String file = p.getFileName().toString().replaceFirst("\\..*$", "");
                defined.put(type + "/" + file, file);
                continue;
            }
            Matcher v = VALUE.matcher(text);
            while (v.find()) {
                Matcher name = NAME.matcher(v.group(2));
                if (!name.find() || name.group(1).startsWith("android:")) continue;
                String tag = v.group(1), real = name.group(1), key = real.replace('.', '_');
                if (tag.equals("item")) {
                    Matcher t = TYPE.matcher(v.group(2));
                    if (!t.find()) continue;
                    tag = t.group(1);
                    if (tag.equals("id")) declaredIds.add(key);
                } else if (tag.endsWith("array")) {
                    tag = "array";
                } else if (tag.equals("declare-styleable")) {
                    continue;
                }
                defined.put(tag + "/" + key, real);
            }
        }
        for (String id : newIds) defined.put("id/" + id, id);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<!-- Written by tools/PublicXml.java from the hand-written R classes: do not edit. -->\n<resources>\n");
        for (String id : newIds) {
            if (!declaredIds.contains(id) && ids.containsKey("id/" + id)) {
                xml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            }
        }
        for (Map.Entry<String, String> e : defined.entrySet()) {
            Integer id = ids.get(e.getKey());
            if (id == null) continue;
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, e.getValue(), id));
        }
        xml.append("</resources>\n");
        byte[] bytes = xml.toString().getBytes(StandardCharsets.UTF_8);
        if (Files.exists(out) && java.util.Arrays.equals(Files.readAllBytes(out), bytes)) return;
        Files.createDirectories(out.getParent());
        Files.write(out, bytes);
    }

    private static Set<Path> list(Path root, java.util.function.Predicate<Path> keep) throws IOException {
        if (!Files.isDirectory(root)) return new TreeSet<>();
        try (Stream<Path> s = Files.walk(root)) {
            return s.filter(Files::isRegularFile).filter(keep).collect(Collectors.toCollection(TreeSet::new));
        }
    }
}
