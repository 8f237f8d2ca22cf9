package api.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import j.e.a.e_2;
import j.e.a.i_2;
import j.e.a.q.b_2;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Holds one Gson instance with date adapters registered for both Date classes and the two other
 * date types.
 */
public class GsonProvider {

    private UtilDateAdapter uiDateAdapter = new UtilDateAdapter();

    private SqlDateAdapter sqlDateAdapter = new SqlDateAdapter();

    private LocalDateAdapter dateTimeAdapter = new LocalDateAdapter();

    private DateTimeAdapter localDateAdapter = new DateTimeAdapter();

    /**
     * Each adapter is registered for the type it is declared for; the field names do not follow
     * the adapter class names.
     */
    private Gson gson = createGsonBuilder()
                            .registerTypeAdapter(java.util.Date.class, uiDateAdapter)
                            .registerTypeAdapter(java.sql.Date.class, sqlDateAdapter)
                            .registerTypeAdapter(i_2.class, dateTimeAdapter)
                            .registerTypeAdapter(e_2.class, localDateAdapter)
                            .create();

    public static GsonBuilder createGsonBuilder() {
        return new c.a.c_2()
                    .a();
    }

    public Gson getGson() {
        return gson;
    }

    public static class UtilDateAdapter extends TypeAdapter<java.util.Date> {
        private DateFormat dateFormat;

        @Override
        public void write(JsonWriter out, java.util.Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // With no dateFormat set, writes ISO 8601 with milliseconds.
                String datetimeStr = (dateFormat != null ? dateFormat.format(value) : ISO8601Utils.format(value, true));
                out.value(datetimeStr);
            }
        }

        @Override
        public java.util.Date read(JsonReader in) throws IOException {
            // Parse errors of both kinds are rethrown as JsonParseException so Gson reports them
            // the same way.
            try {
                switch (in.peek()) {
                    case NULL:
                        in.nextNull();
                        return null;
                    default:
                        String date = in.nextString();
                        try {
                            if (dateFormat != null) {
                                return dateFormat.parse(date);
                            }
                            // Parsing starts at position zero of the whole string.
                            return ISO8601Utils.parse(date, new ParsePosition(0));
                        } catch (ParseException e) {
                            throw new JsonParseException(e);
                        }
                }
            } catch (IllegalArgumentException e) {
                throw new JsonParseException(e);
            }
        }
    }

    public static class SqlDateAdapter extends TypeAdapter<Date> {
        private DateFormat dateFormat;

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // Without a dateFormat, toString gives the year-month-day form, which the ISO 8601
                // parser in read accepts back.
                String dateStr = (dateFormat != null) ? dateFormat.format(value) : value.toString();
                out.value(dateStr);
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    try {
                        if (dateFormat != null) {
                            // Only the millisecond value of the parsed date is kept in the new sql
                            // Date.
                            return new Date(dateFormat.parse(date).getTime());
                        }
                        return new Date(ISO8601Utils.parse(date, new ParsePosition(0)).getTime());
                    } catch (ParseException e) {
                        throw new JsonParseException(e);
                    }
            }
        }
    }

    /**
     * Gson TypeAdapter for e_2 values, written and read with the given formatter
     */
    public class DateTimeAdapter extends TypeAdapter<e_2> {

        /**
         * A null formatter is not checked here and fails on first use.
         */
        private b_2 formatter;

        public DateTimeAdapter() {
            this(b_2.h);
        }

        public DateTimeAdapter(b_2 formatter) {
            this.formatter = formatter;
        }

        @Override
        public void write(JsonWriter out, e_2 date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(formatter.a(date));
            }
        }

        @Override
        public e_2 read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    // Any text the formatter cannot parse throws from this call and is not
                    // wrapped.
                    return e_2.a(date, formatter);
            }
        }
    }

    /**
     * Gson TypeAdapter for i_2 values; a trailing "+0000" offset is read as "Z"
     */
    public static class LocalDateAdapter extends TypeAdapter<i_2> {

        private b_2 formatter;

        public LocalDateAdapter() {
            this(b_2.k);
        }

        public LocalDateAdapter(b_2 formatter) {
            this.formatter = formatter;
        }

        @Override
        public void write(JsonWriter out, i_2 date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(formatter.a(date));
            }
        }

        @Override
        public i_2 read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    // Replaces the 5-character offset, so "T10:00:00+0000" becomes "T10:00:00Z"
                    // before parsing; other offsets pass through unchanged.
                    if (date.endsWith("+0000")) {
                        date = date.substring(0, date.length() - 5) + "Z";
                    }
                    return i_2.a(date, formatter);
            }
        }
    }

}
