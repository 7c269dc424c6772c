/*
 * Robolectric tests that drive the app from its launcher activity while the shadow Bluetooth
 * adapter and GATT play the alarm device. A test either launches with nothing saved or uses
 * launchConnected, which saves MAC and a name so that startup connects, and then alarmAccepts
 * completes that connection. Commands are checked through the last bytes written on gatt. Each
 * step that posts work is followed by idle(), so main-looper callbacks have run before the
 * asserts.
 */
package com.bellero.aucma;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String MAC = "00:11:22:33:AA:BB";
    /**
     * The password that commands carry while none is saved, in the spaced hex form
     * Tools.strToAscii builds; the outer spaces let command() splice it between codes.
     */
    static final String PASSWORD = " 38 38 38 38 38 38 ";
    /**
     * Command code for each grid cell 0 to 5, in the same order as the phrases in
     * spokenWordsSendTheMatchingCommand.
     */
    static final String[] CODES = {"32", "33", "34", "36", "35", "31"};
    final Application app = RuntimeEnvironment.getApplication();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set by alarmAccepts to the newest GATT and its RX characteristic; assertWritten reads gatt,
     * so it only works after a connection.
     */
    BluetoothGatt gatt;
    BluetoothGattCharacteristic rx;

    @Test
    public void startsOnMainScreenWithNoDevice() throws Exception {
        MainActivity main = launch();
        GridView grid = main.findViewById(R.id.gridview);
        assertEquals(6, grid.getCount());
        String items = "";
        for (int i = 0; i < 6; i++) {
            Map<?, ?> item = (Map<?, ?>) grid.getItemAtPosition(i);
            items += item.get("text") + " " + main.getResources().getResourceEntryName((Integer) item.get("img")) + " ";
        }
        assertEquals("设防 app_01 解除 app_03 寻车 app_05 启动 app_09 鞍座锁 app_11 故障自检 app_13 ", items);
        // With no saved device nothing connects: the status shows nofound and the action label is
        // 连接.
        assertStatus(main, R.string.nofound, "连接");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("离线", text(main, R.id.device_name));
    }

    @Test
    public void bindPicksAScannedDeviceAndConnects() throws Exception {
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("Alarm");
        ScanResult result = new ScanResult(device, null, -50, 0);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        MainActivity main = launch();
        // With no device, tapping the status view opens the scan screen for a result; that Intent
        // is reused so that receiveResult matches the request.
        main.findViewById(R.id.status).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // Granting before the scan screen is built makes its onCreate search at once instead of
        // asking for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        DeviceScanActivity scanScreen = Robolectric.buildActivity(DeviceScanActivity.class, scan).setup().get();
        ListView list = scanScreen.findViewById(R.id.device_list);
        assertEquals(1, list.getCount());  // found twice, listed once
        shadowOf(list).performItemClick(0);
        assertTrue(scanScreen.isFinishing());

        // Feeds the scan screen's result code and Intent back to MainActivity, which then starts
        // connecting to the chosen device.
        shadowOf(main).receiveResult(scan, shadowOf(scanScreen).getResultCode(), shadowOf(scanScreen).getResultIntent());
        assertStatus(main, R.string.connecting, "连接");
        // Answers the GATT that MainActivity just opened, so the connect succeeds after service
        // discovery.
        alarmAccepts();
        assertStatus(main, R.string.connected, "断开");
        ImageView statusImage = main.findViewById(R.id.s_img);
        assertEquals(R.mipmap.app_21, shadowOf(statusImage.getDrawable()).getCreatedFromResId());
        assertEquals("Alarm", text(main, R.id.device_name));
    }

    @Test
    public void commandsWriteTheirBytes() throws Exception {
        MainActivity main = launchConnected();
        for (int i = 0; i < 6; i++) {
            ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, i, i);
            // Cell i writes 01, then CODES[i] three times, then the password, then 03.
            assertWritten(command(i));
        }
    }

    @Test
    public void disconnectThenCommandsAreRefused() throws Exception {
        MainActivity main = launchConnected();
        main.findViewById(R.id.status).performClick();
        assertTrue(shadowOf(gatt).isClosed());
        assertStatus(main, R.string.nofound, "连接");
        // Calling the command method directly after a disconnect must end in the disconnected
        // toast.
        main.commend(0);
        assertEquals("已经与设备断开连接", getTextOfLatestToast());
    }

    @Test
    public void bondedDeviceIsRememberedAndReconnected() throws Exception {
        MainActivity main = launchConnected();
        // Cleared so that the values checked next can only have been written by the bond
        // broadcast.
        app.getSharedPreferences("data", MODE_PRIVATE).edit().clear().commit();
        sendBondState(BluetoothDevice.BOND_BONDED);
        SharedPreferences saved = app.getSharedPreferences("data", MODE_PRIVATE);
        assertEquals(MAC + " Alarm", saved.getString("address", null) + " " + saved.getString("name", null));
        main.finish();

        main = launch();
        // The saved address alone makes this launch connect; the action label stays empty while
        // connecting.
        assertStatus(main, R.string.connecting, "");
        alarmAccepts();
        assertStatus(main, R.string.connected, "断开");
        sendBondState(BluetoothDevice.BOND_NONE);
        assertStatus(main, R.string.nofound, "连接");
        main.finish();

        main = launch();
        // Fails the GATT at index 2 with a disconnect and a non-success status, which
        // BluetoothClient turns into a failed connect response.
        gatt = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(2);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothGatt.STATE_DISCONNECTED);
        idle();
        assertStatus(main, R.string.nofound, "连接");
    }

    @Test
    public void drawerDialogsWriteTheirCommands() throws Exception {
        MainActivity main = launchConnected();
        answer(main, R.id.nav_gallery, "12345");
        assertEquals("密码必须是6位数字", getTextOfLatestToast());
        answer(main, R.id.nav_gallery, "123456");
        // A password change writes 01 37 37, the current password, the new one in ASCII hex and
        // 03; the next two writes show that later commands carry the new password.
        assertWritten("01 37 37" + PASSWORD + "31 32 33 34 35 36 03");
        answer(main, R.id.nav_send, null);
        assertWritten("01 32 33 34 31 32 33 34 35 36 03");
        answer(main, R.id.nav_share, null);
        assertWritten("01 31 32 33 31 32 33 34 35 36 03");
        answer(main, R.id.nav_camera, " ");
        assertEquals("请输入设备名称", getTextOfLatestToast());
        answer(main, R.id.nav_camera, "Car1");
        // Renaming writes 01 38 38, the password, the name in ASCII hex and 03; it also saves the
        // name and leaves the device disconnected.
        assertWritten("01 38 38 31 32 33 34 35 36 43 61 72 31 03");
        assertEquals("Car1", app.getSharedPreferences("data", MODE_PRIVATE).getString("name", null));
        assertStatus(main, R.string.nofound, "连接");
        // Once disconnected, a new password is not saved: the stored value stays the hex of
        // 123456.
        answer(main, R.id.nav_gallery, "654321");
        assertEquals("31 32 33 34 35 36 ", app.getSharedPreferences("data", MODE_PRIVATE).getString("password", null));
    }

    @Test
    public void deviceNotificationsReachMainActivity() throws Exception {
        launchConnected();
        assertWritten("01 00");  // notifications enabled on the RX characteristic
        // Fakes an RX notification; the client posts it to the main looper, so idle() must run
        // before the log is read.
        rx.setValue(new byte[]{0x01});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx, rx.getValue());
        idle();
        assertTrue(ShadowLog.getLogsForTag("MainActivity").toString().contains("msg='" + Constant.Service_uuid));
    }

    @Test
    public void spokenWordsSendTheMatchingCommand() throws Exception {
        MainActivity main = launchConnected();
        String[] phrases = {"设防", "我来了", "你在哪", "咱们走", "鞍座", "安全检查"};
        for (int i = 0; i < 6; i++) {
            // Phrase i must write the same bytes as grid cell i.
            speak(main, phrases[i]);
            assertWritten(command(i));
        }
        // A phrase outside the six ends in the 未识别的语音 toast.
        speak(main, "你好");
        assertEquals("未识别的语音", getTextOfLatestToast());
    }

    @Test
    public void speechTextRules() {
        assertEquals("我来了", JsonParser.parseIatResult("{'ws':[{'cw':[{'w':'我'},{'w':'哦'}]},{'cw':[{'w':'来了'}]}]}"));
        assertEquals("", JsonParser.parseIatResult("{'ws':[{'cw'"));
        assertEquals("A1 shefang!", HanyuPinyinHelper.toHanyuPinyin("A1 设防!"));
    }

    /**
     * Starts the activity the manifest marks as launcher, expects it to be MainActivity, and
     * drains the looper so that startup work has run.
     */
    MainActivity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
        idle();
        return main;
    }

    /**
     * Saves MAC and a name before launch so that startup connects to that device, then completes
     * the connection.
     */
    MainActivity launchConnected() throws Exception {
        app.getSharedPreferences("data", MODE_PRIVATE).edit().putString("address", MAC).putString("name", "Alarm").commit();
        MainActivity main = launch();
        alarmAccepts();
        return main;
    }

    /**
     * Gives the device's newest GATT the serial service with a writable TX and a notifying RX,
     * then reports the link as connected so that the client discovers services.
     */
    void alarmAccepts() {
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(Constant.Service_uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(Constant.Characteristic_uuid_TX),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        rx = new BluetoothGattCharacteristic(UUID.fromString(Constant.Characteristic_uuid_RX),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The standard 0x2902 client configuration descriptor must exist, or
        // BluetoothClient.notify reports failure.
        rx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(rx);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(rx);
        shadowOf(gatt).notifyConnection(MAC);
        idle();
    }

    void sendBondState(int state) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(MAC))
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
        idle();
    }

    /**
     * Example: command(1) is "01 33 33 33", then PASSWORD, then "03".
     */
    static String command(int i) {
        return ("01 x x x" + PASSWORD + "03").replace("x", CODES[i]);
    }

    /**
     * Compares only the latest write, as unspaced uppercase hex, so spaces in the expected string
     * are ignored.
     */
    void assertWritten(String hex) {
        String written = "";
        for (byte b : shadowOf(gatt).getLatestWrittenBytes()) {
            written += String.format("%02X", b);
        }
        assertEquals(hex.replace(" ", ""), written);
    }

    /**
     * Runs a drawer item, types input into the dialog's field unless input is null, presses OK and
     * drains the looper.
     */
    static void answer(MainActivity main, int item, String input) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (input != null) {
            ((TextView) dialog.findViewById(R.id.editTextDialogUserInput)).setText(input);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Opens the voice dialog, types the words into the field placed just before the button and
     * presses the button, which returns the words as a recognition result.
     */
    static void speak(MainActivity main, String words) {
        main.bindVoice(null);
        ViewGroup layout = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewWithTag("textlink").getParent();
        ((TextView) layout.getChildAt(0)).setText(words);
        layout.getChildAt(1).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertStatus(MainActivity main, int status, String action) {
        assertEquals(main.getString(status), text(main, R.id.device_status));
        assertEquals(action, text(main, R.id.s_text));
    }

    /**
     * Runs everything queued on the main looper, including the responses BluetoothClient posts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
