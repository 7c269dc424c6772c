/*
 * Main screen for a Bluetooth LE device. It restores a saved address, name and password from the
 * "data" preferences, connects through the shared BluetoothClient, and sends hex command frames to
 * a TX characteristic. Commands come from six grid tiles, from speech matched by pinyin keywords,
 * and from drawer items that rename the device, change its password, or learn or clear remote
 * controls. connectDevice stages a target, and the onResponse(int, BleGattProfile) callback
 * promotes it and sets isConnect, which every write checks. setConnectStatus drives the status
 * views, and bindDevice branches on the label text it sets.
 */
package com.bellero.aucma;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bellero.aucma.adapter.Singleton;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemClickListener, RecognizerDialogListener, BleNotifyResponse, BleConnectResponse {

    private static String TAG = MainActivity.class.getSimpleName();

    private Toolbar mToolbar;

    private DrawerLayout mDrawer;
    private ActionBarDrawerToggle mToggle;

    private NavigationView mNavigationView;
    private GridView mGridView;

    private TextView mDeviceStatus;
    private TextView mDeviceNameTextView;
    private TextView mStatusText;
    private ProgressBar mProgress;
    private ImageView mIconBlueTooth;
    private LinearLayout mStatusLayout;
    private ImageView mStatusImage;

    private BluetoothClient mClient;
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private String mSpeechContent;

    private String mDeviceAddress;
    private String mDeviceName;
    private String mPassword;
    private SharedPreferences mShare;

    /**
     * Values handled by setConnectStatus. Any other value, including the initial -1 of
     * connectStatus, falls to the default branch and leaves the views unchanged.
     */
    private final static int CONNECTED = 0;
    private final static int CONNECTING = 1;
    private final static int NOFOUND = 3;

    private int connectStatus = -1;
    /**
     * Set true only by a successful connect callback. clear, a refused write, or BOND_NONE for the
     * current address set it back to false.
     */
    private boolean isConnect = false;
    /**
     * Target of the connection attempt in progress. It is copied into mDeviceAddress and
     * mDeviceName only when the connect callback reports success, so a failed attempt keeps the
     * previous device.
     */
    private String mTempDeviceAddress;
    private String mTempDeviceName;

    /**
     * When true, the stored password text is spliced into every command frame. Nothing in this
     * class changes it.
     */
    private boolean isPassword = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Both must run before setConnectStatus below, which touches the views found here, and
        // initLayout needs the mGridView set by initView.
        initView();
        initLayout();

        mClient = Singleton.getInstance().getBluetoothClient();
        mShare = getSharedPreferences("data", MODE_PRIVATE);
        mClient.registerBluetoothBondListener(mBluetoothBondListener);
        // A missing address means no device has been saved yet. The password default goes through
        // Tools.strToAscii, the same conversion used when a new password is saved.
        mDeviceAddress = mShare.getString("address", null);
        mDeviceName = mShare.getString("name", null);
        mPassword = mShare.getString("password", Tools.strToAscii("888888"));

        // With a saved address the app reconnects at once, and the UI shows connecting until the
        // connect callback reports the outcome.
        if (mDeviceAddress == null) {
            setConnectStatus(NOFOUND);
        } else {
            setConnectStatus(CONNECTING);
            connectDevice(mDeviceAddress, mDeviceName);
        }
    }


    /**
     * Only CONNECTED and NOFOUND set the status button's image and label. CONNECTING leaves them
     * as the previous state set them. bindDevice compares the label against exactly the two
     * strings set here.
     */
    public void setConnectStatus(int connectStatus) {

        this.connectStatus = connectStatus;

        switch (this.connectStatus) {

            case CONNECTED:
                mProgress.setVisibility(View.GONE);
                mIconBlueTooth.setVisibility(View.VISIBLE);
                mDeviceStatus.setText(R.string.connected);
                mStatusImage.setImageResource(R.mipmap.app_21);
                mStatusText.setText("断开");
                mDeviceNameTextView.setText(mDeviceName);

                break;

            case CONNECTING:

                mProgress.setVisibility(View.VISIBLE);
                mIconBlueTooth.setVisibility(View.GONE);
                mDeviceStatus.setText(R.string.connecting);
                // Before any successful connection the name may be null, so the offline text is
                // shown instead.
                mDeviceNameTextView.setText(mDeviceName == null ? "离线" : mDeviceName);
                break;

            case NOFOUND:

                mProgress.setVisibility(View.GONE);
                mIconBlueTooth.setVisibility(View.VISIBLE);
                mDeviceStatus.setText(R.string.nofound);
                mStatusImage.setImageResource(R.mipmap.app_20);
                mStatusText.setText("连接");
                mDeviceNameTextView.setText("离线");
                break;

            default:
                break;
        }
    }


    /**
     * The parameters shadow the fields of the same name. This activity is passed as the
     * BleConnectResponse, so the outcome arrives in onResponse(int, BleGattProfile), which reads
     * the temp fields.
     */
    public void connectDevice(String mDeviceAddress, String mDeviceName) {
        this.mTempDeviceAddress = mDeviceAddress;
        this.mTempDeviceName = mDeviceName;
        mClient.connect(mDeviceAddress, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the bind result from DeviceScanActivity is handled. Its Intent carries the chosen
        // SearchResult under "searchResult".
        if (requestCode == Constant.REQUEST_BIND_DEVICE
                && resultCode == Constant.RESPONE_BIND_DEVICE) {
            setConnectStatus(CONNECTING);
            SearchResult searchResult = data.getParcelableExtra("searchResult");
            connectDevice(searchResult.getAddress(), searchResult.getName());
        }
    }


    /**
     * The action depends on the status label. The connect label opens the scan screen for a
     * result, and the disconnect label drops the link and resets state. Any other label text does
     * nothing.
     */
    public void bindDevice(View view) {

        if (mStatusText.getText().equals("连接")) {

            Intent intent = new Intent(this, DeviceScanActivity.class);
            startActivityForResult(intent, Constant.REQUEST_BIND_DEVICE);

        } else if (mStatusText.getText().equals("断开")) {

            // mDeviceAddress is the last successfully connected address, not a pending temp
            // target.
            mClient.disconnect(mDeviceAddress);
            clear();
            setConnectStatus(NOFOUND);
        }
    }


    public void bindVoice(View view) {
        commendSpeech();
    }


    public void clear() {
        isConnect = false;
    }


    /**
     * Builds a frame for flags 0 to 5, matching grid positions: a leading 01, three repeated
     * command bytes, the password when isPassword is set, then 03, as space-separated hex text.
     * For example, flag 2 gives 01, three 34 bytes, the password, then 03.
     */
    public void commend(int flag) {

        String commend = "";

        switch (flag) {

            case 0:  //设防

                commend = "01 32 32 32 " + (isPassword ? mPassword : "") + "03";
                break;

            case 1: //解除
                commend = "01 33 33 33 " + (isPassword ? mPassword : "") + "03";
                break;


            case 2: //寻车

                commend = "01 34 34 34 " + (isPassword ? mPassword : "") + "03";
                break;


            case 3: //启动

                commend = "01 36 36 36 " + (isPassword ? mPassword : "") + "03";
                break;


            case 4: //鞍座锁

                commend = "01 35 35 35 " + (isPassword ? mPassword : "") + "03";
                break;


            case 5: //故障自检
                commend = "01 31 31 31 " + (isPassword ? mPassword : "") + "03";
                break;


            // An unmatched flag leaves commend empty, and it is still passed to write.
            default:
                break;
        }

        write(commend, null);


    }


    //写入
    private void write(String commend, final Runnable onWritten) {

        // Spaces are stripped so the text is continuous hex digits, which Tools.hex2byte turns
        // into the bytes written to the TX characteristic. onWritten runs only on REQUEST_SUCCESS.
        // Callers that persist a new name or password therefore do so only after a successful
        // write.
        String replace = commend.replace(" ", "");

        // When not connected nothing is sent and onWritten never runs. The user is told, and the
        // UI falls back to not-found.
        if (isConnect) {
            mClient.write(mDeviceAddress, UUID.fromString(Constant.Service_uuid),
                    UUID.fromString(Constant.Characteristic_uuid_TX),
                    Tools.hex2byte(replace.getBytes()), new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == Constants.REQUEST_SUCCESS && onWritten != null) {
                                onWritten.run();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "已经与设备断开连接", Toast.LENGTH_SHORT).show();
            clear();
            setConnectStatus(NOFOUND);
        }
    }


    public void commendSpeech() {


        // Cleared before each session because onResult appends every partial result to it.
        mSpeechContent = "";

        //设置听写参数
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");
        mIat.setParameter(SpeechConstant.MIXED_THRESHOLD, "-20");
        mIat.setParameter(SpeechConstant.SPEECH_TIMEOUT, "2000");
        // 为了提高动态修正识别结果的准确性，请加上如下设置：
        mIat.setParameter("asr_dwa", "1");
        // 可根据实际情况，调整以下参数，单位ms
        mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
        mIat.setParameter(SpeechConstant.VAD_BOS, "4000");


        // Results arrive in onResult. Errors go to onError, which ignores them.
        mIatDialog.setListener(this);
        mIatDialog.show();
        Window window = mIatDialog.getWindow();
        if (window != null) {
            // The dialog's result text view is found by its tag and emptied, so text from a
            // previous session is not shown.
            TextView txtResult = (TextView) window.getDecorView().findViewWithTag("textlink");
            txtResult.setText("");
        }


    }


    /**
     * Reuses the prompts layout and limits the new name to 18 characters. The frame is 01 38 38,
     * the password, the name converted by Tools.strToAscii, then 03. Only after a successful write
     * is the name saved to preferences and the link dropped, so the user must reconnect.
     */
    public void commendModifyDeviceName() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.prompts, null);

        TextView textView1 = (TextView) promptsView.findViewById(R.id.textView1);
        textView1.setText("修改设备名称");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        userInput.setInputType(InputType.TYPE_CLASS_TEXT);
        userInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});//长度设置18

        alertDialogBuilder.setCancelable(false).setPositiveButton("修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                String name = userInput.getText().toString().trim();

                // A blank name after trimming shows a toast and writes nothing. The positive
                // button still closes the dialog.
                if (name.equals("")) {
                    Toast.makeText(MainActivity.this, "请输入设备名称", Toast.LENGTH_SHORT).show();
                } else {
                    write("01 38 38 " + (isPassword ? mPassword : "") + Tools.strToAscii(name) + " 03", new Runnable() {
                        @Override
                        public void run() {
                            mDeviceName = name;
                            mShare.edit().putString("name", mDeviceName).apply();
                            mDeviceNameTextView.setText(mDeviceName);
                            mClient.disconnect(mDeviceAddress);
                            clear();
                            setConnectStatus(NOFOUND);
                            Toast.makeText(MainActivity.this,"设备名称修改成功,请重新连接设备", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The drawer closes as soon as the write is issued, without waiting for its
                    // callback.
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }


    /**
     * Numeric input is limited to six characters. The frame carries the current password, when
     * isPassword is set, followed by the new one converted by Tools.strToAscii. mPassword is
     * replaced only after a successful write, so after a failure later frames keep the old value.
     */
    public void commendModifyDevicePassword() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.prompts, null);

        TextView textView1 = (TextView) promptsView.findViewById(R.id.textView1);
        textView1.setText("修改设备密码");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setView(promptsView);
        final EditText pwd = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});//长度设置6
        pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        alertDialogBuilder.setCancelable(false).setPositiveButton("修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                String password = pwd.getText().toString().trim();

                // The length filter caps input at six, and this check rejects anything shorter
                // after trimming.
                if (password.length() != 6) {
                    Toast.makeText(MainActivity.this, "密码必须是6位数字", Toast.LENGTH_SHORT).show();
                } else {
                    write("01 37 37 " + (isPassword ? mPassword : "") + Tools.strToAscii(password) + " 03", new Runnable() {
                        @Override
                        public void run() {
                            mPassword = Tools.strToAscii(password);
                            mShare.edit().putString("password", mPassword).apply();
                            Toast.makeText(MainActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Asks for confirmation, then sends 01 31 32 33, the password and 03 with no success callback.
     * The toast follows right after the write is issued, whatever its outcome.
     */
    public void clearRemoteControl() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("弹出警告框");
        builder.setMessage("确定清除遥控器？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                write("01 31 32 33 " + (isPassword ? mPassword : "") + "03", null);
                Toast.makeText(MainActivity.this, "遥控器已清除", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();

    }


    /**
     * Same flow as clearRemoteControl with the bytes 01 32 33 34. The toast appears as soon as the
     * write is issued.
     */
    public void learnRemoteControl() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("弹出警告框");
        builder.setMessage("确定学习遥控器？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                write("01 32 33 34 " + (isPassword ? mPassword : "") + "03", null);
                Toast.makeText(MainActivity.this, "指令已发送，请学习", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }


    /**
     * The six icon and label pairs follow the order of commend's flags 0 to 5, so a grid position
     * is the flag that onItemClick passes on. The loop indexes name by icno's length, so both
     * arrays must stay the same length.
     */
    private void initLayout() {

        //图标
        int icno[] = {R.mipmap.app_01, R.mipmap.app_03, R.mipmap.app_05, R.mipmap.app_09, R.mipmap.app_11, R.mipmap.app_13};

        //名字
        String name[] = {"设防", "解除", "寻车", "启动", "鞍座锁", "故障自检"};

        //数据对象集合
        List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();

        //添加对象
        for (int i = 0; i < icno.length; i++) {
            //创建对象
            Map<String, Object> map = new HashMap<String, Object>();
            //添加数据
            map.put("img", icno[i]);
            map.put("text", name[i]);

            mDataList.add(map);
        }

        // The map key "img" binds to R.id.img and "text" to R.id.text in each grid cell.
        SimpleAdapter mAdapter = new SimpleAdapter(this, mDataList,
                R.layout.gridview_item, new String[]{"img", "text"},
                new int[]{R.id.img, R.id.text});
        mGridView.setAdapter(mAdapter);

    }


    private void initView() {
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mToggle = new ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(mToggle);
        mToggle.syncState();

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        mDeviceNameTextView = (TextView) mNavigationView.getHeaderView(0).findViewById(R.id.device_name);
        // onCreate calls initView before reading preferences, so mDeviceName is still null here
        // and the header starts with the offline text.
        mDeviceNameTextView.setText(mDeviceName == null ? "离线" : mDeviceName);

        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);

        mDeviceStatus = (TextView) findViewById(R.id.device_status);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mIconBlueTooth = (ImageView) findViewById(R.id.icon_bluetooth);
        mStatusLayout = (LinearLayout) findViewById(R.id.status);
        mStatusImage = (ImageView) findViewById(R.id.s_img);
        mStatusText = (TextView) findViewById(R.id.s_text);
        // The recognizer and its dialog are created with no init listener. Only mIat is released,
        // in onDestroy.
        mIat = SpeechRecognizer.createRecognizer(this, null);//语音识别器
        mIatDialog = new RecognizerDialog(this, null);//弹出框
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so Bluetooth is requested again whenever the user returns with it
        // switched off.
        if (!mClient.isBluetoothOpened()) {
            mClient.openBluetooth();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        mClient.unregisterBluetoothBondListener(mBluetoothBondListener);

        if (mIat != null) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onResult(RecognizerResult results, boolean isLast) {

        // Each callback's JSON is parsed to text and appended. Matching waits for isLast, so a
        // keyword split across partial results is still found. The whole text is converted to
        // pinyin and checked by substring in fixed order, and the first matching group wins. For
        // example, pinyin containing "jiechu" sends commend(1).
        mSpeechContent = mSpeechContent + JsonParser.parseIatResult(results.getResultString());


        if (isLast) {  //数据全部返回结束

            String content = HanyuPinyinHelper.toHanyuPinyin(mSpeechContent);

            if (content.contains("shefang") || content.contains("fanghu")) {  //确认”设防“指令
                commend(0);
            } else if (content.contains("wolaile") || content.contains("jiechu")) {  //确认解除指令
                commend(1);
            } else if (content.contains("nizaina") || content.contains("zhaoni") || content.contains("xunche")) { //确认寻车指令
                commend(2);
            } else if (content.contains("chufa") || content.contains("zanmenzou") || content.contains("qidong")) {  //启动
                commend(3);
            } else if (content.contains("anzuo") || content.contains("woyaonadongxi") || content.contains("dakaizuo")) {  //鞍座锁
                commend(4);
            } else if (content.contains("guzhangzijian") || content.contains("anquanjiancha")) {  //故障自检
                commend(5);
            } else { //未识别的语音
                Toast.makeText(this, "未识别的语音", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Recognition errors are ignored and give the user no feedback.
     */
    @Override
    public void onError(SpeechError speechError) {

    }


    /**
     * nav_camera renames the device, nav_gallery changes the password, nav_send learns a remote
     * and nav_share clears remotes. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        {

            switch (id) {

                case R.id.nav_camera:

                    commendModifyDeviceName();
                    break;

                case R.id.nav_gallery:
                    commendModifyDevicePassword();
                    break;

                case R.id.nav_send:
                    learnRemoteControl();
                    break;

                case R.id.nav_share:
                    clearRemoteControl();
                    break;

                default:
                    break;
            }
            return true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The grid position is passed directly as commend's flag. Position 7 opens speech instead.
        if (position == 7) {
            commendSpeech();
        } else {
            commend(position);
        }
    }

    /**
     * BOND_NONE for the current address marks the device disconnected. BOND_BONDED saves the
     * current mDeviceAddress and mDeviceName fields, not the reported mac. The "address"
     * preference is written only here.
     */
    private final BluetoothBondListener mBluetoothBondListener = new BluetoothBondListener() {
        @Override
        public void onBondStateChanged(String mac, int bondState) {
            // bondState = Constants.BOND_NONE, BOND_BONDING, BOND_BONDED
            switch (bondState) {

                case Constants.BOND_NONE:
                    if (mac.equals(mDeviceAddress)) {
                        setConnectStatus(NOFOUND);
                        isConnect = false;
                    }
                    Log.i(TAG, mac + " ==> BOND_NONE");
                    break;
                case Constants.BOND_BONDING:
                    Log.i(TAG, mac + " ==> BOND_BONDING");
                    break;
                case Constants.BOND_BONDED:
                    Log.i(TAG, mac + " ==> BOND_BONDED");
                    mShare.edit().putString("address", mDeviceAddress).apply();
                    mShare.edit().putString("name", mDeviceName).apply();

                    break;
            }
        }
    };


    /**
     * Only the service UUID is logged, and the received value is not used.
     */
    @Override
    public void onNotify(UUID service, UUID character, byte[] value) {

        Log.e(TAG, service.toString());

    }

    /**
     * Result of the notify registration from BleNotifyResponse. It is only logged.
     */
    @Override
    public void onResponse(int code) {
        Log.e(TAG, "onResponse ========");
    }

    /**
     * On success the staged target becomes current, writes are enabled, and RX notifications are
     * subscribed with this activity as listener. On failure the UI shows not-found, while the
     * previous address and isConnect stay as they were.
     */
    @Override
    public void onResponse(int code, BleGattProfile data) {

        if (code == Constants.REQUEST_SUCCESS) {

            isConnect = true;

            mDeviceAddress = mTempDeviceAddress;
            mDeviceName = mTempDeviceName;

            setConnectStatus(CONNECTED);
            mClient.notify(mDeviceAddress, UUID.fromString(Constant.Service_uuid),
                    UUID.fromString(Constant.Characteristic_uuid_RX), this);
        } else {
            setConnectStatus(NOFOUND);
        }
    }
}
