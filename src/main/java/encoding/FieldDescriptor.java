/*
 * Value type naming a field plus a map of properties keyed by class. Two descriptors are equal
 * when both name and map are equal, and hashCode combines the same two parts so equal descriptors
 * hash alike.
 */
package encoding;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Gives a descriptor with no properties, equal to any other with the same name and an empty
     * map.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;

        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;

        if (!this.name.equals(that.name) || !this.properties.equals(that.properties)) {
            equal = false;
        } else {
            equal = true;
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode() * 31 + this.properties.hashCode();
    }

    @Override
    public String toString() {
        // Only the map's values are printed, not its class keys.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}
