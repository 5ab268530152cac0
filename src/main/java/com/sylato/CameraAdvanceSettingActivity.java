/*
 * Shows a camera's advanced settings: sharing the device with a friend, listing and revoking
 * friends it is shared with, making it public or private, and rebooting it. Each sharing or public
 * operation builds an HttpClient from the TOKEN and TOKEN_SECRET config values and passes the
 * stored account name and password. Success is judged by whether the response body contains
 * "successful". The public toggle changes mDevice.isPublic, writes it to the database and relabels
 * the button. A reboot goes over the camera from CameraManager, whose replies come back through
 * receiveIOCtrlData to the handler, and the activity is registered as its listener from onCreate
 * until onDestroy.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.e.a.a.c;
import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager1;
import com.sylato.http.HttpClient;
import com.sylato.manager.CameraManager;
import com.sylato.util.ShowDialogCallback;
import com.sylato.widget.MyProgressBar;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraAdvanceSettingActivity extends BaseActionBarActivity
		implements View.OnClickListener, IRegisterIOTCListener {
	/**
	 * Device read from the "device" intent extra; its UID names the device in every request, and
	 * its flags are what updateDevice writes back.
	 */
	private DeviceInfo mDevice;
	private View rlShareToFriend;
	private View rlShareUserManage;
	private MyProgressBar mProgressBar;
	private Button btnShareToAll;
	/**
	 * Built once on first tap and reused afterwards, so showShareDialogDelay can reopen the same
	 * dialog after a validation error.
	 */
	private AlertDialog mShareToFriendDialog;
	/**
	 * Reboot progress states kept in mRebootState: REBOOTING once the request is sent, REBOOTED when
	 * the camera answers it.
	 */
	private final int INIT = 0;
	private final int REBOOTING = 1;
	private final int REBOOTED = 2;
	private int mRebootState = INIT;

	/**
	 * Gets the messages posted by receiveIOCtrlData: what is the control type and the payload sits
	 * under "data". Created when the activity is constructed, so it runs on the main thread and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			byte[] data = bd.getByteArray("data");
			switch (msg.what) {
			// The reboot response is the only type acted on; the payload is not read.
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_REBOOT_RESP:
				mRebootState = REBOOTED;
				getHelper().showMessage(R.string.label_camera_rebooted);
				break;
			}

			super.handleMessage(msg);
		}
	};

	private MyCamera myCamera;

	/**
	 * Checks the account first and then the message. When either is empty it shows a hint and
	 * reopens the dialog, because an AlertDialog closes itself when its positive button is
	 * pressed.
	 */
	private void ShareDeviceToFriend(String shareFriendAccount,
			String shareMessage) {
		if (TextUtils.isEmpty(shareFriendAccount)) {
			getHelper().showMessage(R.string.hint_share_friend_account);
			showShareDialogDelay();
		} else if (TextUtils.isEmpty(shareMessage)) {
			getHelper().showMessage(R.string.hint_share_message);
			showShareDialogDelay();
		} else {
			// Credentials are read from config again on each call rather than cached.
			String token = getHelper().getConfig("TOKEN");
			String token_secret = getHelper().getConfig("TOKEN_SECRET");
			String account = getHelper().getConfig("USER_NAME");
			String password = getHelper().getConfig("USER_PASSWORD");
			new HttpClient(token, token_secret).shareToDeviceToFriend(account,
					password, mDevice.UID, shareFriendAccount, shareMessage,
					new c() {
						@Override
						public void a(int statusCode, String responseBody) {
							mProgressBar.dismiss();
							Log.d("response", responseBody);
							// Any body containing the substring counts as success; a null body or
							// one without it shows the failure message.
							if (responseBody != null
									&& responseBody.indexOf("successful") != -1) {
								getHelper().showMessage(
										R.string.success_to_share_device);
							} else {
								getHelper().showMessage(
										R.string.failed_to_share_device);
							}
						}

						@Override
						public void a(int statusCode, Throwable error,
								String content) {
							mProgressBar.dismiss();
							getHelper().showMessage(
									R.string.failed_to_share_device);
							error.printStackTrace();
						}

						// Shows the progress bar that both a overrides dismiss.
						public void c() {
							super.c();
							mProgressBar.show();
						}
					});
		}
	}

	/**
	 * The positive-button listener reads the two EditTexts from this same inflated view, so the
	 * view and the dialog must stay paired. If the dialog already exists the freshly inflated view
	 * is simply dropped.
	 */
	private void createShareToFriendDialog() {
		final View dialogView = LayoutInflater.from(this).inflate(
				R.layout.share_to_friend, null);
		if (mShareToFriendDialog == null) {
			mShareToFriendDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.share_to_friend)
					.setView(dialogView)
					.setPositiveButton(R.string.ok,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									EditText edtShareFriendAccount = (EditText) dialogView
											.findViewById(R.id.edtShareFriendAccount);
									EditText edtShareMessage = (EditText) dialogView
											.findViewById(R.id.edtShareMessage);
									// Passes the raw text even when empty, because validation is
									// done inside ShareDeviceToFriend.
									ShareDeviceToFriend(
											edtShareFriendAccount.getText()
													.toString(),
											edtShareMessage.getText().toString());
								}
							})
					.setNegativeButton(R.string.cancel,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
		}

	}

	/**
	 * Sets REBOOTING before sending, and a negative return from sendIOCtrl puts the state back to
	 * INIT. The request payload is four zero bytes on channel 0.
	 */
	private void doReboot() {
		mRebootState = REBOOTING;
		getHelper().showMessage(R.string.label_camera_rebooting);
		if (myCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_REBOOT_REQ, new byte[4]) < 0) {
			mRebootState = INIT;
			getHelper().showMessage(R.string.failed_to_connect_camera);
		}
	}

	/**
	 * Wraps the payload in a Bundle under "data" and posts it, so the work runs on the handler's
	 * looper rather than on the thread that calls this method.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		Bundle bd = new Bundle();
		bd.putByteArray("data", data);
		Message msg = handler.obtainMessage(avIOCtrlMsgType);
		msg.setData(bd);
		handler.sendMessage(msg);
	}

	/**
	 * Asks the server which accounts the device is shared with. A shareCount of 0 only shows a
	 * message; otherwise the names are parsed and the revoke dialog opens. A JSON parse error is
	 * printed and nothing is shown to the user.
	 */
	private void loadShareUser() {
		String token = getHelper().getConfig("TOKEN");
		String token_secret = getHelper().getConfig("TOKEN_SECRET");
		String account = getHelper().getConfig("USER_NAME");
		String password = getHelper().getConfig("USER_PASSWORD");
		new HttpClient(token, token_secret).getShareUserFromDevice(account,
				password, mDevice.UID, new c() {
					@Override
					public void a(int statusCode, String responseBody) {
						mProgressBar.dismiss();
						Log.d("response", responseBody);
						try {
							JSONObject jsonObject = new JSONObject(
									responseBody);
							// optInt gives 0 when the key is missing, so a response without
							// shareCount is treated as having no share users.
							if (jsonObject.optInt("shareCount") == 0) {
								getHelper().showMessage(R.string.no_share_user);
							} else {
								List<String> shareUsers = parseShareUsers(jsonObject);
								showShareUserManageDialog(shareUsers);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void a(int statusCode, Throwable error,
							String content) {
						mProgressBar.dismiss();
						error.printStackTrace();
					}

					public void c() {
						super.c();
						mProgressBar.show();
					}
				});
	}

	/**
	 * Reopens the existing dialog after 100 ms. Because it is the same instance, the text already
	 * typed stays in its fields.
	 */
	private void showShareDialogDelay() {
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {

			@Override
			public void run() {
				mShareToFriendDialog.show();
			}
		}, 100);
	}

	/**
	 * Writes every field of mDevice to the row found by its DBID, so the in-memory flags must be
	 * set before this is called.
	 */
	private void updateDevice(DeviceInfo device) {
		DatabaseManager1 dm = new DatabaseManager1(this);
		dm.updateDeviceInfoByDBID(mDevice.DBID, mDevice.UID, mDevice.nickName,
				mDevice.location, mDevice.viewAccount, mDevice.viewPassword,
				mDevice.channelIndex, mDevice.isPublic, mDevice.isPrivate,
				mDevice.isShare, mDevice.isAlarm);
	}

	/**
	 * Local state changes only after a successful response: isPublic becomes true, is persisted,
	 * and the button switches to its cancel label.
	 */
	protected void addPublicDevice() {
		String token = getHelper().getConfig("TOKEN");
		String token_secret = getHelper().getConfig("TOKEN_SECRET");
		String account = getHelper().getConfig("USER_NAME");
		String password = getHelper().getConfig("USER_PASSWORD");
		new HttpClient(token, token_secret).addPublicDevice(account, password,
				mDevice.UID, new c() {
					@Override
					public void a(int statusCode, String responseBody) {
						mProgressBar.dismiss();
						Log.d("response", responseBody);
						if (responseBody != null
								&& responseBody.indexOf("successful") != -1) {
							mDevice.isPublic = true;
							updateDevice(mDevice);
							btnShareToAll
									.setText(R.string.cancel_public_to_all);
							getHelper().showMessage(
									R.string.success_to_add_public_device);
						} else {
							getHelper().showMessage(
									R.string.failed_to_add_public_device);
						}
					}

					@Override
					public void a(int statusCode, Throwable error,
							String content) {
						mProgressBar.dismiss();
						getHelper().showMessage(
								R.string.failed_to_add_public_device);
						error.printStackTrace();
					}

					public void c() {
						super.c();
						mProgressBar.show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlShareToFriend:
			if (mShareToFriendDialog == null) {
				createShareToFriendDialog();
			}
			mShareToFriendDialog.show();
			break;

		case R.id.rlShareUserManage: {
			loadShareUser();
			break;
		}
		case R.id.btnShareToAll:
			// Making the device public asks for confirmation first, while making it private again
			// happens at once with no prompt.
			if (!mDevice.isPublic) {
				getHelper().showDialog(getString(R.string.prompt),
						getString(R.string.sure_to_share_to_all),
						new ShowDialogCallback() {

							@Override
							public void callback(boolean value) {
								if (value) {
									addPublicDevice();
								}
							}
						});
			} else {
				removePublicDevice();
			}
			break;
		case R.id.btnReboot:
			doReboot();
			break;
		}
	}

	/**
	 * mDevice must be read before the button label is chosen and before CameraManager.getCamera is
	 * called. The listener is registered last, once the views the handler uses exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_other_setting);
		setTitle(R.string.camera_other_setting);
		mProgressBar = new MyProgressBar(this);
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		rlShareToFriend = findViewById(R.id.rlShareToFriend);
		btnShareToAll = (Button) findViewById(R.id.btnShareToAll);
		btnShareToAll.setOnClickListener(this);

		rlShareUserManage = findViewById(R.id.rlShareUserManage);
		rlShareToFriend.setOnClickListener(this);
		rlShareUserManage.setOnClickListener(this);
		if (mDevice.isPublic) {
			btnShareToAll.setText(R.string.cancel_public_to_all);
		} else {
			btnShareToAll.setText(R.string.public_to_all);
		}
		findViewById(R.id.btnReboot).setOnClickListener(this);
		myCamera = CameraManager.getCamera(mDevice);
		myCamera.registerIOTCListener(this);
	}

	/**
	 * Unregisters first so no control replies reach the handler after destruction, and dismisses
	 * the share dialog so its window is not left attached.
	 */
	@Override
	protected void onDestroy() {
		myCamera.unregisterIOTCListener(this);
		super.onDestroy();
		if (mShareToFriendDialog != null) {
			mShareToFriendDialog.dismiss();
		}
	}

	/**
	 * Collects the "webaccount" of each element of "shareaccount_list" in order; for example
	 * [{"webaccount":"a"},{"webaccount":"b"}] gives ["a","b"]. optString returns "" for an element
	 * without the key.
	 */
	protected List<String> parseShareUsers(JSONObject jsonObject) {
		List<String> shareUserList = new ArrayList<String>();
		JSONArray owners = jsonObject.optJSONArray("shareaccount_list");
		for (int i = 0; i < owners.length(); i++) {
			JSONObject data = owners.optJSONObject(i);
			shareUserList.add(data.optString("webaccount"));
		}
		return shareUserList;
	}

	/**
	 * Mirrors addPublicDevice: only on success is isPublic cleared and persisted and the button
	 * relabelled.
	 */
	protected void removePublicDevice() {
		String token = getHelper().getConfig("TOKEN");
		String token_secret = getHelper().getConfig("TOKEN_SECRET");
		String account = getHelper().getConfig("USER_NAME");
		String password = getHelper().getConfig("USER_PASSWORD");
		new HttpClient(token, token_secret).removePublicDevice(account,
				password, mDevice.UID, new c() {
					@Override
					public void a(int statusCode, String responseBody) {
						mProgressBar.dismiss();
						Log.d("response", responseBody);
						if (responseBody != null
								&& responseBody.indexOf("successful") != -1) {
							mDevice.isPublic = false;
							updateDevice(mDevice);
							btnShareToAll.setText(R.string.public_to_all);
							getHelper().showMessage(
									R.string.success_to_remove_public_device);
						} else {
							getHelper().showMessage(
									R.string.failed_to_remove_public_device);
						}
					}

					@Override
					public void a(int statusCode, Throwable error,
							String content) {
						mProgressBar.dismiss();
						getHelper().showMessage(
								R.string.failed_to_remove_public_device);
						error.printStackTrace();
					}

					public void c() {
						super.c();
						mProgressBar.show();
					}
				});
	}

	/**
	 * Sends one request per selected account on a single client. The results are only logged and
	 * the share list is not fetched again.
	 */
	protected void removeShareUserByOwner(List<String> shareUserList) {
		String token = getHelper().getConfig("TOKEN");
		String token_secret = getHelper().getConfig("TOKEN_SECRET");
		String account = getHelper().getConfig("USER_NAME");
		String password = getHelper().getConfig("USER_PASSWORD");
		HttpClient client = new HttpClient(token, token_secret);
		for (String shareUser : shareUserList) {
			client.removeShareDeviceByOwner(account, password, shareUser,
					mDevice.UID, new c() {
						@Override
						public void a(int statusCode, String responseBody) {
							mProgressBar.dismiss();
							Log.d("response", responseBody);
						}

						@Override
						public void a(int statusCode, Throwable error,
								String content) {
							mProgressBar.dismiss();
							error.printStackTrace();
						}

						public void c() {
							super.c();
							mProgressBar.show();
						}
					});
		}
	}

	/**
	 * Opens a multi-choice list with nothing checked at first (null checked array). Choices are
	 * tracked by account name in selectedUsers, which is used only when OK is pressed.
	 */
	protected void showShareUserManageDialog(final List<String> list) {
		String[] values = new String[list.size()];
		list.toArray(values);
		final List<String> selectedUsers = new ArrayList<String>();
		new AlertDialog.Builder(this)
				.setTitle(R.string.cancel_share_to_friend)
				.setMultiChoiceItems(values, null,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								if (isChecked) {
									// Unchecking removes the first equal string, so checking and
									// then unchecking the same row leaves the list as it was.
									selectedUsers.add(list.get(which));
								} else {
									selectedUsers.remove(list.get(which));
								}

							}
						})
				.setPositiveButton(R.string.ok,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// With nothing checked, pressing OK sends no request.
								if (selectedUsers.size() != 0) {
									removeShareUserByOwner(selectedUsers);
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}
}
