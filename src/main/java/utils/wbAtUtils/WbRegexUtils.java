package utils.wbAtUtils;

import java.util.regex.Pattern;

/**
 * Patterns of microblog content. An @mention is stored as a tag {@code <m uid="123">@name</m>}
 * (see {@link WbAtView#getMTagString}); a topic is {@code #name#}.
 */
public class WbRegexUtils {
    /** A whole mention tag. */
    public static final Pattern AT_M_TAG_PATTERN = Pattern.compile("<m uid=\"\\d+\">@[^<]*</m>");
    /** The opening part of a mention tag. */
    public static final Pattern M_TAG_BEGIN_PATTERN = Pattern.compile("<m uid=\"\\d+\">");
    /** The uid inside an opening tag. */
    public static final Pattern AT_UID_PATTERN = Pattern.compile("(?<=uid=\")\\d+");
    /** The shown "@name" inside a tag. */
    public static final Pattern AT_USER_PATTERN = Pattern.compile("@[^<]+");
    /** A topic between two '#'. */
    public static final Pattern HASHTAGS_PATTERN = Pattern.compile("#[^#]+#");
}
