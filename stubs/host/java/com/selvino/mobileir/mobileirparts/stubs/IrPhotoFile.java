package com.selvino.mobileir.mobileirparts.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the radiometric photo file of the NativeCore library: a real JPEG, followed after
 * its end by the data the app stores with it (EXIF values, image and measure parameters, Y16,
 * curves with the FPA-temperature table, analysers). Image viewers read the JPEG and ignore what
 * follows. Layout after the JPEG: sections of [4-byte tag, int length, bytes], then the int length
 * of all sections and the tag "IRDT".
 *
 * As in the library there is one open file per process: openFile reads it, the set calls change
 * sections in memory and closeFile writes them back.
 */
final class IrPhotoFile {
    static final long OK = 1L;
    /** What openFile answers for a file that already holds the radiometric data. */
    static final long OK_WITH_DATA = 2L;
    static final long FAILED = 0L;

    private static final byte[] MAGIC = {'I', 'R', 'D', 'T'};

    private static String path;
    private static byte[] jpeg;
    private static final Map<String, byte[]> sections = new LinkedHashMap<>();
    private static boolean dirty;

    private IrPhotoFile() {
    }

    /** Adds the EXIF values to the JPEG at filePath and writes it back; 1 on success. */
    static synchronized long saveWithExif(String filePath, Object exif) {
        if (open(filePath) == FAILED) {
            return FAILED;
        }
        put("EXIF", exif);
        return close();
    }

    /** 2 when the file holds the radiometric data, 1 when it is a JPEG without it, else 0. */
    static synchronized long open(String filePath) {
        path = null;
        sections.clear();
        dirty = false;
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(filePath));
        } catch (IOException e) {
            return FAILED;
        }
        if (data.length < 4 || (data[0] & 0xff) != 0xFF || (data[1] & 0xff) != 0xD8) {
            return FAILED;
        }
        jpeg = data;
        if (data.length > 12 && Arrays.equals(Arrays.copyOfRange(data, data.length - 4, data.length), MAGIC)) {
            int length = ByteBuffer.wrap(data, data.length - 8, 4).getInt();
            int start = data.length - 8 - length;
            jpeg = Arrays.copyOf(data, start);
            ByteBuffer in = ByteBuffer.wrap(data, start, length);
            while (in.remaining() > 0) {
                byte[] tag = new byte[4];
                in.get(tag);
                byte[] body = new byte[in.getInt()];
                in.get(body);
                sections.put(new String(tag), body);
            }
        }
        path = filePath;
        return sections.containsKey("Y16 ") ? OK_WITH_DATA : OK;
    }

    static synchronized long close() {
        if (path == null) {
            return FAILED;
        }
        try {
            if (dirty) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(jpeg);
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(all);
                for (Map.Entry<String, byte[]> section : sections.entrySet()) {
                    data.write(section.getKey().getBytes());
                    data.writeInt(section.getValue().length);
                    data.write(section.getValue());
                }
                out.write(all.toByteArray());
                out.write(ByteBuffer.allocate(4).putInt(all.size()).array());
                out.write(MAGIC);
                Files.write(Paths.get(path), out.toByteArray());
            }
            return OK;
        } catch (IOException e) {
            return FAILED;
        } finally {
            path = null;
            dirty = false;
        }
    }

    /** Stores value (its public fields, or an array, or a list) as section tag of the open file. */
    static synchronized long put(String tag, Object value) {
        if (path == null) {
            return FAILED;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write(new DataOutputStream(bytes), value);
            sections.put(tag, bytes.toByteArray());
            dirty = true;
            return OK;
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills target (an object's public fields, an array, or a list of itemType) from section tag. */
    static synchronized long get(String tag, Object target, Class<?> itemType) {
        byte[] body = path == null ? null : sections.get(tag);
        if (body == null) {
            return FAILED;
        }
        try {
            read(new DataInputStream(new java.io.ByteArrayInputStream(body)), target, itemType);
            return OK;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // -------------------------------------------------- values as bytes

    private static void write(DataOutputStream out, Object value) throws IOException, IllegalAccessException {
        if (value == null) {
            out.writeBoolean(false);
            return;
        }
        out.writeBoolean(true);
        if (value instanceof String) {
            out.writeUTF((String) value);
        } else if (value instanceof Integer) {
            out.writeInt((Integer) value);
        } else if (value instanceof Short) {
            out.writeShort((Short) value);
        } else if (value instanceof Float) {
            out.writeFloat((Float) value);
        } else if (value instanceof Double) {
            out.writeDouble((Double) value);
        } else if (value instanceof Long) {
            out.writeLong((Long) value);
        } else if (value instanceof Boolean) {
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Byte) {
            out.writeByte((Byte) value);
        } else if (value instanceof List || value.getClass().isArray()) {
            Object[] items = value instanceof List ? ((List<?>) value).toArray() : null;
            int n = items != null ? items.length : Array.getLength(value);
            out.writeInt(n);
            for (int i = 0; i < n; i++) {
                write(out, items != null ? items[i] : Array.get(value, i));
            }
        } else {
            for (Field field : fields(value.getClass())) {
                write(out, field.get(value));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void read(DataInputStream in, Object target, Class<?> itemType) throws IOException, ReflectiveOperationException {
        if (!in.readBoolean()) {
            return;
        }
        if (target instanceof List) {
            List<Object> list = (List<Object>) target;
            list.clear();
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                list.add(readValue(in, itemType));
            }
        } else if (target.getClass().isArray()) {
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                Object item = readValue(in, target.getClass().getComponentType());
                if (i < Array.getLength(target)) {
                    Array.set(target, i, item);
                }
            }
        } else {
            for (Field field : fields(target.getClass())) {
                field.set(target, readValue(in, field.getType()));
            }
        }
    }

    private static Object readValue(DataInputStream in, Class<?> type) throws IOException, ReflectiveOperationException {
        if (type == String.class) {
            return in.readBoolean() ? in.readUTF() : null;
        }
        if (type.isPrimitive()) {
            in.readBoolean();
            if (type == int.class) return in.readInt();
            if (type == short.class) return in.readShort();
            if (type == float.class) return in.readFloat();
            if (type == double.class) return in.readDouble();
            if (type == long.class) return in.readLong();
            if (type == boolean.class) return in.readBoolean();
            return in.readByte();
        }
        if (type.isArray()) {
            if (!in.readBoolean()) {
                return null;
            }
            int n = in.readInt();
            Object array = Array.newInstance(type.getComponentType(), n);
            for (int i = 0; i < n; i++) {
                Array.set(array, i, readValue(in, type.getComponentType()));
            }
            return array;
        }
        if (!in.readBoolean()) {
            return null;
        }
        Object value = type.getDeclaredConstructor().newInstance();
        for (Field field : fields(type)) {
            field.set(value, readValue(in, field.getType()));
        }
        return value;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new java.util.ArrayList<>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                list.add(field);
            }
        }
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }
}
