/*
 * Turns the XML body of an article message into an ArticleMessage that carries a list of
 * ArticleItem entries. parseMessage gets an empty message for ContentType.ARTICLE, keeps the raw
 * text and hands it to a pull parser. Each article element goes to parseItems, which builds one
 * ArticleItem per item element. parseArticleItem then fills its title, subtitle, summary and
 * picture. A parse or read error is printed and stops parsing, so items of an article that was not
 * finished are never attached.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.message.ArticleItem;
import nd.sdp.android.im.sdk.im.message.ArticleMessage;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *解码 ArticleMessage消息
 *
 */
public class ArticleMessageDecoder implements IMessageDecoder {

    /**
     * Nested tags are matched case-sensitively; only the opening article tag is compared ignoring
     * case in analysePublicNumberMessage.
     */
    private static final String    ARTICLE  = "article";
    private static final String    TITLE    = "title";
    private static final String    SUBTITLE = "subtitle";
    private static final String    HREF     = "data-href";
    private static final String    SUMMARY  = "summary";
    private static final String    ITEM     = "item";


    @Override
    public SDPMessage parseMessage(String content){
        // The cast relies on MessageOperator returning an ArticleMessage for ContentType.ARTICLE.
        ArticleMessage message = (ArticleMessage) MessageOperator.getMessage(ContentType.ARTICLE);
        message.setRawMessage(content);
        analysePublicNumberMessage(content, message);
        return message;
    }

    /**
     * 把文本xml转成Entries
     *
     * @param data
     * @param message
     */
    public void analysePublicNumberMessage(String data, ArticleMessage message) {
        try {

            XmlPullParser xmlPull = XmlPullParserFactory.newInstance().newPullParser();
            // Relaxed mode lets the parser accept some malformed markup instead of throwing.
            xmlPull.setFeature(Xml.FEATURE_RELAXED, true);

            // getBytes uses the platform default charset, which on Android is UTF-8 and so matches
            // the encoding given to setInput.
            InputStream mInputStream = new ByteArrayInputStream(data.getBytes());
            xmlPull.setInput(mInputStream, "UTF-8");

            // The loop runs over the whole document, and every article start tag it meets gets its
            // own parseItems pass.
            for (int event = xmlPull.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlPull.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPull.getName();
                        if (name != null && name.equalsIgnoreCase(ARTICLE)) {
                            parseItems(xmlPull, message);
                        }
                        break;
                }
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parser must be on the article start tag when this is called. Because of the
     * short-circuit, name.equals runs only on END_TAG events, where the name is set. Text events,
     * whose name is null, are skipped by the inner check.
     */
    private void parseItems(XmlPullParser xmlPull, ArticleMessage message) throws XmlPullParserException, IOException {
        int event = xmlPull.next();
        String name = xmlPull.getName();
        ArrayList<ArticleItem> items = new ArrayList<ArticleItem>();
        while (!(event == XmlPullParser.END_TAG && name.equals(ARTICLE))) {
            if (name != null && event != XmlPullParser.END_TAG) {
                if (name.equals(ITEM)) {//item start
                    ArticleItem item = new ArticleItem();
                    // data-href is read with an empty namespace. A non-empty value is URL-decoded
                    // as UTF-8, so a%20b and a+b both become "a b".
                    item.href = xmlPull.getAttributeValue("", HREF);
                    if (!TextUtils.isEmpty(item.href)) {
                        item.href = URLDecoder.decode(item.href, "UTF-8");
                    }
                    // parseArticleItem reads up to and including the item end tag, so the outer
                    // loop resumes after that item.
                    parseArticleItem(xmlPull, item);
                    items.add(item);
                }
            }
            event = xmlPull.next();
            name = xmlPull.getName();
        }

        // If the article has no item elements, an empty list is set.
        MessageOperator.setArticleItems(items, message);
    }

    /**
     * The parser must be on an item start tag, and the method returns on the matching item end
     * tag. Both image and img build a picture. pictureFile holds a single value, so a later
     * picture in the same item replaces an earlier one.
     */
    private static void parseArticleItem(XmlPullParser xmlPull, ArticleItem message) throws XmlPullParserException, IOException {
        int event = xmlPull.next();
        String name = xmlPull.getName();
        while (!(event == XmlPullParser.END_TAG && name.equals(ITEM))) {
            if (name != null && event != XmlPullParser.END_TAG) {
                if (name.equals(TITLE)) {
                    // Assumes the title text directly follows its start tag. The next loop step
                    // then reads past the title end tag.
                    xmlPull.next();
                    message.title = xmlPull.getText();
                } else if (name.equals("image") || name.equals("img")) {
                    PictureFile file = new PictureFile();
                    // The numeric attributes, including size, are converted with
                    // StringUtils.getInt.
                    FileOperator.setWidth(file, StringUtils.getInt(xmlPull.getAttributeValue("", "width")));
                    FileOperator.setUrl(file, xmlPull.getAttributeValue("", "src"));
                    FileOperator.setMd5(file, xmlPull.getAttributeValue("", "md5"));
                    FileOperator.setFileName(file, xmlPull.getAttributeValue("", "alt"));
                    FileOperator.setHeight(file, StringUtils.getInt(xmlPull.getAttributeValue("", "height")));
                    FileOperator.setFilesize(file, StringUtils.getInt(
                            xmlPull.getAttributeValue("", "size")));
                    FileOperator.setFileMimeType(file, xmlPull.getAttributeValue("", "mime"));
                    message.pictureFile = file;

                } else if (name.equals(SUMMARY)) {
                    xmlPull.next();
                    message.summary = xmlPull.getText();
                } else if (name.equals(SUBTITLE)) {
                    xmlPull.next();
                    message.subTitle = xmlPull.getText();
                }
            }
            event = xmlPull.next();
            name = xmlPull.getName();
        }
    }

}
