package com.selvino.mobileir.mobileirparts.stubs;

import com.selvino.mobileir.mobileirparts.jni.Analyser;
import com.selvino.mobileir.mobileirparts.jni.ExifParameter;
import com.selvino.mobileir.mobileirparts.jni.ImageMeasure;
import com.selvino.mobileir.mobileirparts.jni.ImageParam;
import com.selvino.mobileir.mobileirparts.jni.ImageRetuenParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the radiometric photo file of the NativeCore library (saveFileWithExifInfo,
 * openFile ... closeFile and the get/setFile*Info natives; ShadowNativeCore hands them here).
 * The file is the app's own JPEG with the data appended after it: blocks (EXIF, image and measure
 * parameters, Y16, the two curves with the FPA table, the analysers), then the block length and the
 * mark "CB360RAD". Image viewers still read the JPEG; the natives read the blocks back. As in the
 * library one file is open at a time; its blocks are written when it is closed. The natives return
 * 1 on success and 0 when no file is open, the file is no JPEG or the block is missing.
 */
final class RadiometricPhotoFile {
    private static final byte[] MARK = "CB360RAD".getBytes();
    private static final String EXIF = "exif";
    private static final String PARAM = "param";
    private static final String MEASURE = "measure";
    private static final String Y16 = "y16";
    private static final String CURVES = "curves";
    private static final String ANALYSERS = "analysers";

    private static String openPath;
    private static byte[] jpeg;
    private static Map<String, byte[]> blocks;
    private static boolean changed;

    private RadiometricPhotoFile() {
    }

    /** The JPEG at path gets the EXIF block (any data of an earlier save is dropped). */
    static synchronized long saveFileWithExifInfo(String path, ExifParameter exif) {
        byte[] image = readJpeg(path);
        if (image == null) {
            return 0;
        }
        Map<String, byte[]> data = new TreeMap<>();
        data.put(EXIF, encode(exif));
        return write(path, image, data) ? 1 : 0;
    }

    static synchronized long openFile(String path) {
        closeFile();
        byte[] image = readJpeg(path);
        if (image == null) {
            return 0;
        }
        openPath = path;
        jpeg = image;
        blocks = readBlocks(path, image.length);
        changed = false;
        return 1;
    }

    static synchronized long closeFile() {
        if (openPath == null) {
            return 0;
        }
        boolean ok = !changed || write(openPath, jpeg, blocks);
        openPath = null;
        jpeg = null;
        blocks = null;
        return ok ? 1 : 0;
    }

    static synchronized long getFileExifInfo(ExifParameter exif) {
        return decode(EXIF, exif) ? 1 : 0;
    }

    static synchronized long createFileParamInfo(ImageParam imageParam, ImageMeasure imageMeasure) {
        return put(PARAM, encode(imageParam)) & put(MEASURE, encode(imageMeasure));
    }

    static synchronized long getFileParamInfo(ImageRetuenParam param) {
        ImageParam imageParam = new ImageParam();
        ImageMeasure imageMeasure = new ImageMeasure();
        if (!decode(PARAM, imageParam) || !decode(MEASURE, imageMeasure)) {
            return 0;
        }
        param.imageParam = imageParam;
        param.imageMeasure = imageMeasure;
        return 1;
    }

    static synchronized long setFileY16Info(short[] y16) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (short value : y16) {
                out.writeShort(value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return put(Y16, bytes.toByteArray());
    }

    static synchronized long getFileY16Info(short[] y16) {
        byte[] data = block(Y16);
        if (data == null) {
            return 0;
        }
        for (int i = 0; i < Math.min(y16.length, data.length / 2); i++) {
            y16[i] = (short) ((data[2 * i] << 8) | (data[2 * i + 1] & 0xff));
        }
        return 1;
    }

    static synchronized long setFileTwoCurveAndJwTabInfo(byte[] curves) {
        return put(CURVES, curves.clone());
    }

    static synchronized long getFileTwoCurveAndJwTabInfo(byte[] curves) {
        byte[] data = block(CURVES);
        if (data == null) {
            return 0;
        }
        System.arraycopy(data, 0, curves, 0, Math.min(data.length, curves.length));
        return 1;
    }

    static synchronized long setFileAnalysersInfo(List<Analyser> analysers) {
        return put(ANALYSERS, encode(analysers.toArray(new Analyser[0])));
    }

    static synchronized long getFileAnalysersInfo(List<Analyser> analysers) {
        byte[] data = block(ANALYSERS);
        if (data == null) {
            return 0;
        }
        try {
            analysers.addAll(Arrays.asList((Analyser[]) readValue(new DataInputStream(new ByteArrayInputStream(data)), Analyser[].class)));
        } catch (IOException | ReflectiveOperationException e) {
            return 0;
        }
        return 1;
    }

    // ------------------------------------------------------------------ file

    /** The JPEG part of the file at path (up to its appended blocks), null if it is no JPEG. */
    private static byte[] readJpeg(String path) {
        try {
            byte[] file = Files.readAllBytes(new File(path).toPath());
            if (file.length < 2 || (file[0] & 0xff) != 0xFF || (file[1] & 0xff) != 0xD8) {
                return null;
            }
            return Arrays.copyOf(file, file.length - appendedLength(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static int appendedLength(byte[] file) {
        int end = file.length - MARK.length;
        if (end < 4 || !Arrays.equals(Arrays.copyOfRange(file, end, file.length), MARK)) {
            return 0;
        }
        int length = ((file[end - 4] & 0xff) << 24) | ((file[end - 3] & 0xff) << 16) | ((file[end - 2] & 0xff) << 8) | (file[end - 1] & 0xff);
        return length + 4 + MARK.length;
    }

    private static Map<String, byte[]> readBlocks(String path, int jpegLength) {
        Map<String, byte[]> result = new TreeMap<>();
        try {
            byte[] file = Files.readAllBytes(new File(path).toPath());
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(file, jpegLength, file.length - jpegLength));
            if (file.length > jpegLength) {
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    String name = in.readUTF();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    result.put(name, data);
                }
            }
        } catch (IOException e) {
            result.clear();
        }
        return result;
    }

    private static boolean write(String path, byte[] image, Map<String, byte[]> data) {
        try {
            ByteArrayOutputStream appended = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(appended);
            out.writeInt(data.size());
            for (Map.Entry<String, byte[]> entry : data.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeInt(entry.getValue().length);
                out.write(entry.getValue());
            }
            out.writeInt(appended.size());
            out.write(MARK);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            file.write(image);
            file.write(appended.toByteArray());
            Files.write(new File(path).toPath(), file.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static long put(String name, byte[] data) {
        if (openPath == null) {
            return 0;
        }
        blocks.put(name, data);
        changed = true;
        return 1;
    }

    private static byte[] block(String name) {
        return openPath == null ? null : blocks.get(name);
    }

    // ------------------------------------------------------------------ fields

    private static byte[] encode(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeValue(new DataOutputStream(bytes), value, value.getClass());
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static boolean decode(String name, Object target) {
        byte[] data = block(name);
        if (data == null) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (in.readBoolean()) {
                readFields(in, target);
            }
            return true;
        } catch (IOException | ReflectiveOperationException e) {
            return false;
        }
    }

    /** The instance fields of the class, by name (the order the blocks store them in). */
    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                result.add(field);
            }
        }
        result.sort(Comparator.comparing(Field::getName));
        return result;
    }

    private static void writeValue(DataOutputStream out, Object value, Class<?> type) throws IOException, IllegalAccessException {
        if (type == int.class) {
            out.writeInt((Integer) value);
        } else if (type == short.class) {
            out.writeShort((Short) value);
        } else if (type == long.class) {
            out.writeLong((Long) value);
        } else if (type == float.class) {
            out.writeFloat((Float) value);
        } else if (type == double.class) {
            out.writeDouble((Double) value);
        } else if (type == boolean.class) {
            out.writeBoolean((Boolean) value);
        } else {
            out.writeBoolean(value != null);
            if (value == null) {
                return;
            }
            if (type == String.class) {
                out.writeUTF((String) value);
            } else if (type.isArray()) {
                out.writeInt(Array.getLength(value));
                for (int i = 0; i < Array.getLength(value); i++) {
                    writeValue(out, Array.get(value, i), type.getComponentType());
                }
            } else {
                for (Field field : fields(type)) {
                    writeValue(out, field.get(value), field.getType());
                }
            }
        }
    }

    private static Object readValue(DataInputStream in, Class<?> type) throws IOException, ReflectiveOperationException {
        if (type == int.class) {
            return in.readInt();
        } else if (type == short.class) {
            return in.readShort();
        } else if (type == long.class) {
            return in.readLong();
        } else if (type == float.class) {
            return in.readFloat();
        } else if (type == double.class) {
            return in.readDouble();
        } else if (type == boolean.class) {
            return in.readBoolean();
        }
        if (!in.readBoolean()) {
            return null;
        }
        if (type == String.class) {
            return in.readUTF();
        } else if (type.isArray()) {
            Object array = Array.newInstance(type.getComponentType(), in.readInt());
            for (int i = 0; i < Array.getLength(array); i++) {
                Array.set(array, i, readValue(in, type.getComponentType()));
            }
            return array;
        }
        Object value = type.getDeclaredConstructor().newInstance();
        readFields(in, value);
        return value;
    }

    private static void readFields(DataInputStream in, Object target) throws IOException, ReflectiveOperationException {
        for (Field field : fields(target.getClass())) {
            field.set(target, readValue(in, field.getType()));
        }
    }
}
