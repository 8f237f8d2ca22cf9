/*
 * Supplies one Gson, built on a GsonFire builder, with type adapters for java.util.Date,
 * java.sql.Date, threeten OffsetDateTime and LocalDate. Each adapter writes null as JSON null and
 * reads JSON null back as null, while other values travel as strings. The Gson is made when a
 * GsonProvider is constructed, from the adapters held in its fields, and getGson returns that same
 * instance on every call.
 */
package api.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.gsonfire.GsonFireBuilder;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;

public class GsonProvider {

    private UtilDateAdapter utilDateAdapter = new UtilDateAdapter();

    private SqlDateAdapter sqlDateAdapter = new SqlDateAdapter();

    private LocalDateAdapter dateTimeAdapter = new LocalDateAdapter();

    private DateTimeAdapter localDateAdapter = new DateTimeAdapter();

    /**
     * The field initializers above run first, so the adapters exist here; dateTimeAdapter is the
     * LocalDateAdapter that handles OffsetDateTime, and localDateAdapter is the DateTimeAdapter
     * that handles LocalDate.
     */
    private Gson gson = createGsonBuilder()
                            .registerTypeAdapter(java.util.Date.class, utilDateAdapter)
                            .registerTypeAdapter(java.sql.Date.class, sqlDateAdapter)
                            .registerTypeAdapter(OffsetDateTime.class, dateTimeAdapter)
                            .registerTypeAdapter(LocalDate.class, localDateAdapter)
                            .create();

    /**
     * Being static, it can be called without a GsonProvider; the Gson of each instance starts from
     * it before its adapters are registered.
     */
    public static GsonBuilder createGsonBuilder() {
        return new GsonFireBuilder()
                    .createGsonBuilder();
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
                // With no dateFormat set, ISO8601Utils writes the date in UTC with milliseconds,
                // because the second argument asks for them.
                String datetimeStr = (dateFormat != null ? dateFormat.format(value) : ISO8601Utils.format(value, true));
                out.value(datetimeStr);
            }
        }

        @Override
        public java.util.Date read(JsonReader in) throws IOException {
            // The outer try turns an IllegalArgumentException from peeking or parsing into a
            // JsonParseException, so bad input surfaces as JsonParseException.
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
                            // ISO8601Utils.parse reports a malformed string with ParseException,
                            // which is rethrown below as JsonParseException.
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
                // java.sql.Date.toString gives the yyyy-mm-dd form, which the ISO 8601 parse in
                // read accepts back.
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
                            return new Date(dateFormat.parse(date).getTime());
                        }
                        // The full instant from ISO 8601 parsing is kept as milliseconds in the
                        // new sql Date.
                        return new Date(ISO8601Utils.parse(date, new ParsePosition(0)).getTime());
                    } catch (ParseException e) {
                        throw new JsonParseException(e);
                    }
            }
        }
    }

    /**
     * Gson TypeAdapter for LocalDate values, written and read with the given formatter
     */
    public class DateTimeAdapter extends TypeAdapter<LocalDate> {

        /**
         * ISO_LOCAL_DATE by default, so values are written and read as year-month-day with no time
         * or offset.
         */
        private DateTimeFormatter formatter;

        public DateTimeAdapter() {
            this(DateTimeFormatter.ISO_LOCAL_DATE);
        }

        public DateTimeAdapter(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public void write(JsonWriter out, LocalDate date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(formatter.format(date));
            }
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    // LocalDate.parse throws a threeten DateTimeParseException on text the
                    // formatter rejects; it is not wrapped here.
                    return LocalDate.parse(date, formatter);
            }
        }
    }

    /**
     * Gson TypeAdapter for OffsetDateTime values; a trailing "+0000" offset is read as "Z"
     */
    public static class LocalDateAdapter extends TypeAdapter<OffsetDateTime> {

        /**
         * ISO_OFFSET_DATE_TIME by default, which writes a zero offset as "Z" and other offsets
         * with a colon, such as "+02:00".
         */
        private DateTimeFormatter formatter;

        public LocalDateAdapter() {
            this(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        }

        public LocalDateAdapter(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public void write(JsonWriter out, OffsetDateTime date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(formatter.format(date));
            }
        }

        @Override
        public OffsetDateTime read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    // Text ending "+0000" has those five characters cut and "Z" appended, because
                    // the default ISO_OFFSET_DATE_TIME reads offsets only as "Z" or with a colon;
                    // other offsets are passed on unchanged.
                    if (date.endsWith("+0000")) {
                        date = date.substring(0, date.length() - 5) + "Z";
                    }
                    return OffsetDateTime.parse(date, formatter);
            }
        }
    }

}
