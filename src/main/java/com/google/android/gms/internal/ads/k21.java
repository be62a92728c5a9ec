package com.google.android.gms.internal.ads;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Field;

import levels.BoardConfig;

/**
 * The puzzle's level reader. o is the Context, q and r the names of the wanted level's element and
 * of the next one ("level3", "level4"); a reads data.xml into p, a BoardConfig, setting each field
 * from the child element of the same name, white space left out (layouts are written row by row).
 */
public final class k21 {
    public final Object o;
    public Object p;
    public String q;
    public String r;

    public k21(Context context) {
        this.o = context;
    }

    public final void a(XmlPullParser parser) throws XmlPullParserException, IOException {
        BoardConfig config = new BoardConfig();
        p = config;
        boolean inLevel = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(r)) {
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
            inLevel |= name.equals(q);
        }
    }
}
