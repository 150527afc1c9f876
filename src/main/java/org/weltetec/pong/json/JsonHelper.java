package org.weltetec.pong.json;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.introspect.VisibilityChecker;

/**
 * Stores objects as JSON through their fields only, so no getter or setter runs (some getters
 * query caches or serialise the object itself). Static and transient fields are skipped, unknown
 * names are ignored when reading.
 */
public class JsonHelper {
    /**
     * One mapper is shared by all calls. The static block configures it before first use.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.setVisibilityChecker(new FieldVisibility());
        // Fields dropped or renamed in a class are skipped when reading older JSON, instead of
        // failing.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static String toJson(Object o) throws IOException {
        return mapper.writeValueAsString(o);
    }

    public static <T> T toBean(String json, Class<T> tClass) throws IOException {
        return mapper.readValue(json, tClass);
    }

    /**
     * A field is data when it is public or its class has a getter for it (getX or isX).
     * Private links such as a setting handler or a click listener have none and stay out.
     */
    private static class FieldVisibility extends VisibilityChecker.Std {
        FieldVisibility() {
            // Getters, is-getters and setters are off, while creators and fields are on.
            // isFieldVisible then narrows the fields.
            super(Visibility.NONE, Visibility.NONE, Visibility.NONE, Visibility.ANY, Visibility.ANY);
        }

        @Override
        public boolean isFieldVisible(Field f) {
            if (Modifier.isPublic(f.getModifiers())) {
                return true;
            }
            // Only methods declared in the field's own class count. A getter inherited from a
            // superclass or added in a subclass does not expose the field.
            for (Method m : f.getDeclaringClass().getDeclaredMethods()) {
                String n = m.getName();
                // Example: getUserName or isUserName matches a field userName, since case is
                // ignored.
                String prop = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : null;
                if (prop != null && m.getParameterTypes().length == 0 && prop.equalsIgnoreCase(f.getName())) {
                    return true;
                }
            }
            return false;
        }
    }
}
