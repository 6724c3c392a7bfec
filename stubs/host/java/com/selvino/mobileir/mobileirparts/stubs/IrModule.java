package com.selvino.mobileir.mobileirparts.stubs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Parcelable;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the USB infrared camera module, which the Robolectric host does not have.
 *
 * plugIn() puts it into Robolectric's UsbManager (VID 1317, PID 42144, one vendor interface with
 * alternate setting 1 and a bulk IN and a bulk OUT endpoint); ShadowIrUsbManager grants the
 * permission the app asks for, ShadowIrUsbDeviceConnection hands the bulk transfers to transfer().
 * It answers the commands of protocol.UsbIrDeviceCommand (10 bytes: 0xC5, code, a, b, len) and,
 * while streaming, sends 25 frames a second: a head line of 120 shorts (0xAA55, "CB360", shutter,
 * lens and FPA temperatures, shutter flag, parameter blocks, detector registers) and 92 rows of
 * 120 raw values, the first 2 rows reference rows. The scene is a room at 25 °C with a 36 °C warm
 * region that moves. The raw values come from a detector model (per-pixel gain, offset and drift
 * with the FPA temperature, a gain per range) whose K tables and curves sit in the module's flash,
 * so that the app, correcting with them after a shutter, gets the scene's temperatures back.
 * plugInWhileRunning() also does the phone's part of a plug-in while the app runs.
 */
public class IrModule {

    public static final int VENDOR_ID = 1317;
    public static final int PRODUCT_ID = 42144;
    public static final String SERIAL = "CB360A1K002301";
    public static final float ROOM_TEMP = 25f;
    public static final float WARM_TEMP = 36f;
    public static final float SHUTTER_TEMP = 27f;
    public static final float LENS_TEMP = 26.8f;
    /** FPA temperatures (0.01 °C) ending the ranges; the range gains below. */
    public static final short[] JW_TAB = {2400, 2900, 3400, 3900};
    private static final float[] RANGE_GAIN = {1.10f, 1.05f, 1.00f, 0.95f};

    public static final int WIDTH = 120;
    public static final int HEIGHT = 92;
    public static final int REF_ROWS = 2;
    private static final int PIXELS = WIDTH * HEIGHT;
    private static final int FRAME_BYTES = WIDTH * (HEIGHT + 1) * 2;
    private static final int LEVEL = 8192;
    private static final int CURVE_POINTS = 600;
    private static final int PAGE = 2048;
    private static final int K_PAGE = 300;
    private static final int CURVE_PAGE = 462;

    /** Modules by device name, also after they were pulled out (their transfers fail). */
    private static final Map<String, IrModule> PLUGGED = new HashMap<>();
    private static int nextAddress;

    private final Context context;
    private final UsbDevice device;
    private final long startNanos = System.nanoTime();
    private final Random noise = new Random(42);
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "IrModule");
        t.setDaemon(true);
        return t;
    });

    // detector model
    private final float[] gain = new float[PIXELS];
    private final float[] gainSpread = new float[PIXELS];
    private final float[] drift = new float[PIXELS];
    private final float[] offset = new float[PIXELS];
    private float fpaAtNuc;

    // state
    private final short[] params = new short[WIDTH];
    private final byte[] flash = new byte[1024 * 1024];
    private final ArrayDeque<byte[]> in = new ArrayDeque<>();
    private int inBytes;
    private final List<int[]> commands = new ArrayList<>();
    private int[] pendingPayload;
    private boolean streaming;
    /** The shutter is closed until this System.nanoTime(); it takes 100 ms to open. */
    private long shutterOpenNanos;
    private boolean detached;
    private int range;
    private Float heldFpa;
    private volatile Float heldWarmTemp;
    private float[] heldWarmRegion;

    /** Plugs a module in; without permission the app has to ask for it first. */
    public static IrModule plugIn(Context context, boolean permissionGranted) {
        IrModule module = new IrModule(context);
        synchronized (PLUGGED) {
            PLUGGED.put(module.device.getDeviceName(), module);
        }
        usbManager(context).addOrUpdateUsbDevice(module.device, permissionGranted);
        module.clock.scheduleAtFixedRate(module::tick, 40, 40, TimeUnit.MILLISECONDS);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, module.device));
        return module;
    }

    /**
     * Plugs a module in while the app runs. As a phone does, it then launches the activity that the
     * app's manifest registers for the attach, when its device filter names the module: into a new
     * task, with the device, whose permission it grants.
     */
    public static IrModule plugInWhileRunning(Context context) throws Exception {
        IrModule module = plugIn(context, false);
        Intent attach = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(attach, PackageManager.GET_META_DATA)) {
            Bundle meta = info.activityInfo.metaData;
            if (meta != null && module.matches(context.getResources().getXml(meta.getInt(UsbManager.ACTION_USB_DEVICE_ATTACHED)))) {
                usbManager(context).addOrUpdateUsbDevice(module.device, true);
                context.startActivity(attach.setClassName(context, info.activityInfo.name)
                        .putExtra(UsbManager.EXTRA_DEVICE, module.device).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }
        }
        return module;
    }

    /** Whether a device filter (its usb-device entries) names this module's vendor and product. */
    private boolean matches(XmlResourceParser filter) throws Exception {
        for (int event = filter.next(); event != XmlPullParser.END_DOCUMENT; event = filter.next()) {
            if (event == XmlPullParser.START_TAG && "usb-device".equals(filter.getName())
                    && String.valueOf(device.getVendorId()).equals(filter.getAttributeValue(null, "vendor-id"))
                    && String.valueOf(device.getProductId()).equals(filter.getAttributeValue(null, "product-id"))) {
                return true;
            }
        }
        return false;
    }

    static IrModule forDevice(String deviceName) {
        synchronized (PLUGGED) {
            return PLUGGED.get(deviceName);
        }
    }

    /** Pulls the module out: transfers fail from now on and the system reports the detach. */
    public void unplug() {
        shutDown();
        usbManager(context).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Stops every module (for the end of a test; Robolectric does not reset stand-ins). */
    public static void unplugAll() {
        List<IrModule> modules;
        synchronized (PLUGGED) {
            modules = new ArrayList<>(PLUGGED.values());
            PLUGGED.clear();
        }
        for (IrModule module : modules) {
            module.shutDown();
        }
    }

    private void shutDown() {
        clock.shutdownNow();
        synchronized (this) {
            detached = true;
            streaming = false;
            notifyAll();
        }
    }

    private static ShadowUsbManager usbManager(Context context) {
        return Shadow.extract(context.getSystemService(Context.USB_SERVICE));
    }

    public UsbDevice getDevice() {
        return device;
    }

    /** Keeps the warm region's centre at this pixel of the 120 x 90 picture; null lets it move. */
    public synchronized void holdWarmRegionAt(Float x, Float y) {
        heldWarmRegion = x == null ? null : new float[]{x, y};
    }

    /** The warm region's temperature (°C), e.g. a feverish face; null gives WARM_TEMP again. */
    public synchronized void holdWarmTemperature(Float celsius) {
        heldWarmTemp = celsius;
    }

    /** Holds the FPA temperature (°C); null lets it warm up slowly again. */
    public synchronized void holdFpaTemperature(Float celsius) {
        heldFpa = celsius;
    }

    /** The commands received so far, each as {code, a, b, len}. */
    public synchronized List<int[]> commands() {
        return new ArrayList<>(commands);
    }

    public synchronized int range() {
        return range;
    }

    private IrModule(Context context) {
        this.context = context;
        UsbEndpoint endpointIn = new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint endpointOut = new UsbEndpoint(UsbConstants.USB_DIR_OUT | 2, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface usbInterface = new UsbInterface(0, 1, "infrared", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{endpointIn, endpointOut});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0x80, 250);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        device = new UsbDevice.Builder("/dev/bus/usb/001/" + (10 + nextAddress++), VENDOR_ID, PRODUCT_ID,
                UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0, "IR module maker", "CB360 infrared module", "1.03",
                new UsbConfiguration[]{configuration}, SERIAL, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return SERIAL;
                    }
                });

        Random random = new Random(1317);
        for (int p = 0; p < PIXELS; p++) {
            gain[p] = 0.92f + 0.16f * random.nextFloat();
            gainSpread[p] = 2 * random.nextFloat() - 1;
            drift[p] = 60 * random.nextFloat() - 30;
        }
        range = 2;
        fpaAtNuc = fpaTemperature();
        nuc(300);
        factoryParams();
        Arrays.fill(flash, (byte) 0xFF);
        for (int r = 0; r < JW_TAB.length; r++) {
            for (int p = 0; p < PIXELS; p++) {
                boolean image = p >= REF_ROWS * WIDTH;
                putShort(flash, K_PAGE * PAGE + (r * PIXELS + p) * 2, image ? Math.round(LEVEL / pixelGain(p, r)) : LEVEL);
            }
            for (int d = 0; d < 2; d++) {
                for (int t = 0; t < CURVE_POINTS; t++) {
                    float value = RANGE_GAIN[r] * response(-20f + t * 170f / (CURVE_POINTS - 1)) * (d == 0 ? 1.01f : 1f);
                    putShort(flash, CURVE_PAGE * PAGE + ((d * JW_TAB.length + r) * CURVE_POINTS + t) * 2, Math.round(value));
                }
            }
        }
    }

    /** Raw signal of a surface at this temperature (counts), the detector's response. */
    private static float response(float celsius) {
        float t = celsius + 20;
        return 40 * t + 0.12f * t * t;
    }

    private float pixelGain(int p, int r) {
        return gain[p] * (1 + 0.01f * (r - 2) * gainSpread[p]);
    }

    /** Offsets such that the closed shutter reads LEVEL, up to a residual of +-spread. */
    private void nuc(int spread) {
        for (int p = 0; p < PIXELS; p++) {
            offset[p] = LEVEL - pixelGain(p, range) * RANGE_GAIN[range] * response(SHUTTER_TEMP)
                    + spread * (2 * noise.nextFloat() - 1);
        }
        fpaAtNuc = fpaTemperature();
    }

    private void factoryParams() {
        Arrays.fill(params, (short) 0);
        params[1] = 0x0103;
        params[2] = WIDTH;
        params[3] = HEIGHT;
        params[4] = ('B' << 8) | 'C';
        params[5] = ('6' << 8) | '3';
        params[6] = '0';
        short[] detector = {0, 0, 120, 3, 12, 1800, 2400, 200, 3800};      // from 15: config, saved, INT, RES, GFID, NUC
        System.arraycopy(detector, 0, params, 15, detector.length);
        short[] registers = {0x20, 0, 119, 0, 91, 0x15, 0x84, 0x78, 0x51, 0x08, 0x10, 0x10};  // 10h..1Bh
        System.arraycopy(registers, 0, params, 0x20, registers.length);
        short[] user = {0, 1, (short) (98 | 50 << 8), (short) (10 | 230 << 6), (short) (50 | 50 << 8), (short) (5 | 25 << 4), 3, 120};
        System.arraycopy(user, 0, params, 48, user.length);
        short[] other = {0, 0, 150, 30};
        System.arraycopy(other, 0, params, 64, other.length);
        short[] expert = {0, 0, 0, 0, 0, 0, 0, 0, 10000, 0, 0, 10000};
        System.arraycopy(expert, 0, params, 72, expert.length);
    }

    private synchronized float fpaTemperature() {
        if (heldFpa != null) {
            return heldFpa;
        }
        double seconds = (System.nanoTime() - startNanos) / 1e9;
        return (float) (30.5 + 1.0 * (1 - Math.exp(-seconds / 600)));
    }

    /** Scene temperature at a pixel of the 120 x 90 picture. */
    private float sceneTemperature(int x, int y, float[] warm) {
        float dx = (x - warm[0]) / 11f;
        float dy = (y - warm[1]) / 14f;
        float inside = Math.max(0f, Math.min(1f, (1 - (float) Math.sqrt(dx * dx + dy * dy)) / 0.15f));
        float room = ROOM_TEMP + (y - 45) / 90f;
        Float warmTemp = heldWarmTemp;
        return room + ((warmTemp == null ? WARM_TEMP : warmTemp) - room) * inside;
    }

    private synchronized float[] warmRegion() {
        if (heldWarmRegion != null) {
            return heldWarmRegion;
        }
        double seconds = (System.nanoTime() - startNanos) / 1e9;
        return new float[]{(float) (60 + 40 * Math.sin(2 * Math.PI * seconds / 12)),
                (float) (45 + 12 * Math.sin(2 * Math.PI * seconds / 7))};
    }

    // ------------------------------------------------------------------ USB

    /** One bulk transfer: OUT is a command or its data, IN gets the next reply or frame bytes. */
    int transfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeoutMs) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            synchronized (this) {
                if (detached) {
                    return -1;
                }
                receive(Arrays.copyOfRange(buffer, offset, offset + length));
                return length;
            }
        }
        synchronized (this) {
            long end = System.currentTimeMillis() + timeoutMs;
            while (in.isEmpty() && !detached) {
                long wait = end - System.currentTimeMillis();
                if (wait <= 0) {
                    return -1;
                }
                try {
                    wait(wait);
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            if (detached) {
                return -1;
            }
            byte[] chunk = in.poll();
            int n = Math.min(length, chunk.length);
            System.arraycopy(chunk, 0, buffer, offset, n);
            if (n < chunk.length) {
                in.addFirst(Arrays.copyOfRange(chunk, n, chunk.length));
            }
            inBytes -= n;
            return n;
        }
    }

    private void send(byte[] data) {
        in.add(data);
        inBytes += data.length;
        notifyAll();
    }

    private void receive(byte[] data) {
        if (pendingPayload != null) {
            int[] command = pendingPayload;
            pendingPayload = null;
            if (command[0] == 0x30) {
                for (int i = 0; i < command[3] / 2 && i * 2 + 1 < data.length && command[1] + i < WIDTH; i++) {
                    params[command[1] + i] = getShort(data, i * 2);
                }
                if (command[1] == 16) {
                    params[16] = (short) command[2];      // the config the detector block went to
                }
            } else if (command[1] * PAGE < flash.length) {
                System.arraycopy(data, 0, flash, command[1] * PAGE, Math.min(data.length, flash.length - command[1] * PAGE));
            }
            return;
        }
        if (data.length < 10 || (data[0] & 0xff) != 0xC5) {
            return;
        }
        int code = data[1] & 0xff;
        int a = getShort(data, 2) & 0xffff;
        int b = getShort(data, 4) & 0xffff;
        int len = (getShort(data, 6) & 0xffff) | (getShort(data, 8) << 16);
        commands.add(new int[]{code, a, b, len});
        switch (code) {
            case 0x01: streaming = true; break;
            case 0x02: streaming = false; break;
            case 0x10: shutterOpenNanos = Math.min(shutterOpenNanos, System.nanoTime() + 100_000_000L); break;
            case 0x11: shutterOpenNanos = Long.MAX_VALUE; break;
            case 0x12: shutterOpenNanos = 0; break;
            case 0x13: if (System.nanoTime() < shutterOpenNanos) nuc(3); break;
            case 0x14: range = Math.min(a, JW_TAB.length - 1); break;
            case 0x1F: factoryParams(); break;
            case 0x20: send(shorts(new short[]{(short) JW_TAB.length})); break;
            case 0x21: send(shorts(Arrays.copyOf(JW_TAB, a))); break;
            case 0x22: send(SERIAL.getBytes()); break;
            case 0x23: {
                byte[] reply = new byte[len];
                Arrays.fill(reply, (byte) 0xFF);
                int from = a * PAGE + b;
                if (from < flash.length) {
                    System.arraycopy(flash, from, reply, 0, Math.min(len, flash.length - from));
                }
                send(reply);
                break;
            }
            case 0x30: case 0x33: pendingPayload = new int[]{code, a, b, len}; break;
            case 0x31: if (a < WIDTH) params[a] = (short) b; break;
            case 0x32: if (a >= 0x10 && a <= 0x1B) params[0x20 + a - 0x10] = (short) b; break;
            default: break;
        }
    }

    private void tick() {
        synchronized (this) {
            if (!streaming || detached || inBytes > 8 * FRAME_BYTES) {
                return;
            }
        }
        byte[] frame = frame();
        synchronized (this) {
            if (streaming && !detached) {
                send(frame);
            }
        }
    }

    private byte[] frame() {
        float fpa = fpaTemperature();
        float[] warm = warmRegion();
        short[] head;
        boolean closed;
        int r;
        synchronized (this) {
            head = params.clone();
            closed = System.nanoTime() < shutterOpenNanos;
            r = range;
        }
        head[0] = (short) 0xAA55;
        head[8] = temperatureAd(SHUTTER_TEMP);
        head[9] = temperatureAd(SHUTTER_TEMP);
        head[10] = temperatureAd(LENS_TEMP);
        head[11] = (short) Math.round((338.18f - fpa) / 0.018181804f);
        head[12] = (short) (closed ? 1 : 0);
        head[13] = 1;

        byte[] bytes = new byte[FRAME_BYTES];
        for (int i = 0; i < WIDTH; i++) {
            putShort(bytes, i * 2, head[i]);
        }
        for (int p = 0; p < PIXELS; p++) {
            int row = p / WIDTH;
            float value;
            if (row < REF_ROWS) {
                value = LEVEL;
            } else {
                float t = closed ? SHUTTER_TEMP : sceneTemperature(p % WIDTH, row - REF_ROWS, warm);
                value = offset[p] + drift[p] * (fpa - fpaAtNuc) + pixelGain(p, r) * RANGE_GAIN[r] * response(t);
            }
            value += (float) noise.nextGaussian() * 1.5f;
            putShort(bytes, (WIDTH + p) * 2, Math.round(value));
        }
        return bytes;
    }

    /** The AD value the app's OtherUtils.getTemp turns into this temperature (it falls with ad). */
    private static short temperatureAd(float celsius) {
        int low = 0;
        int high = 32767;
        while (low < high) {
            int mid = (low + high) / 2;
            double t = -(4.023500e-011 * mid * mid * mid) + 0.000001218402729 * mid * mid - 0.018218076216914 * mid + 127.361304901973;
            if (t > celsius) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return (short) low;
    }

    private static byte[] shorts(short[] values) {
        byte[] bytes = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            putShort(bytes, i * 2, values[i]);
        }
        return bytes;
    }

    private static void putShort(byte[] bytes, int at, int value) {
        bytes[at] = (byte) value;
        bytes[at + 1] = (byte) (value >> 8);
    }

    private static short getShort(byte[] bytes, int at) {
        return (short) ((bytes[at] & 0xff) | (bytes[at + 1] << 8));
    }
}
