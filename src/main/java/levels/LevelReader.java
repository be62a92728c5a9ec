package levels;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The puzzle's level reader. levelTag and nextLevelTag are the names of the wanted level's element and
 * of the next one ("level3", "level4"); read reads data.xml into config, setting each field
 * from the child element of the same name, white space left out (layouts are written row by row).
 */
public final class LevelReader {
    public final Context context;
    public BoardConfig config;
    public String levelTag;
    public String nextLevelTag;

    public LevelReader(Context context) {
        this.context = context;
    }

    public final void read(XmlPullParser parser) throws XmlPullParserException, IOException {
        BoardConfig config = new BoardConfig();
        this.config = config;
        boolean inLevel = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(nextLevelTag)) {
                return;
            }
            if (inLevel) {
                try {
                    Field field = BoardConfig.class.getField(name);
                    String value = parser.nextText().replaceAll("\\s", "");
                    field.set(config, field.getType() == int.class ? Integer.valueOf(value) : value);
                } catch (ReflectiveOperationException e) {
                    throw new XmlPullParserException("unknown level field " + name);
                }
            }
            inLevel |= name.equals(levelTag);
        }
    }
}
