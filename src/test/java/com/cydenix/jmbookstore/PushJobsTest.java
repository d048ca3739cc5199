/*
 * Tests two push paths. The first makes sure WorkManager exists, hands a data message straight to
 * the messaging service, and waits until one work item tagged with MyWorker's class name has
 * succeeded. The second starts the server, gives FcmTokenListener a task already completed with a
 * token, and polls push.json in the server's data directory until the entry keyed by the
 * installation id carries that token as device_id.
 */
package com.cydenix.jmbookstore;

import static com.cydenix.jmbookstore.BackupJobsTest.until;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Configuration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.fcm.MyFirebaseMessagingService;
import com.cydenix.jmbookstore.fcm.MyWorker;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Push messages: a data message runs the WorkManager job MyWorker; the device's push token is
 * registered with the push server (the stand-in's push.json).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	@Test
	public void dataMessageRunsTheWorker() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try {
			// getInstance throws IllegalStateException before initialization, which is then done
			// here with a default configuration.
			WorkManager.getInstance(app);
		} catch (IllegalStateException notYet) {
			// what the manifest's WorkManagerInitializer does on a device
			WorkManager.initialize(app, new Configuration.Builder().build());
		}
		// The message carries a single data pair, book = "601", which the service receives
		// directly.
		RemoteMessage message = new RemoteMessage.Builder("1234567890@fcm.googleapis.com").setMessageId("m-1").addData("book", "601").build();
		Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
		final WorkManager work = WorkManager.getInstance(app);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Exactly one work item with the tag must exist and have succeeded; a second run
				// of the worker would fail the size check.
				List<WorkInfo> done = work.getWorkInfosByTag(MyWorker.class.getName()).get();
				return done.size() == 1 && done.get(0).getState() == WorkInfo.State.SUCCEEDED;
			}
		});
	}

	@Test
	public void fcmTokenReachesThePushServer() throws Exception {
		standin.StoreServer.start();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		new FcmTokenListener(activity).onComplete(Tasks.forResult("fcm-token-7"));
		final File pushes = new File(standin.StoreServer.dataDir(), "push.json");
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Until the file exists the check returns false and polls again; each poll
				// reparses the whole file.
				JSONObject all = pushes.isFile() ? JSON.parseObject(new String(Files.readAllBytes(pushes.toPath()), StandardCharsets.UTF_8)) : null;
				// The push server keys devices by the installation id, and stores the token under
				// device_id.
				JSONObject device = all == null ? null : all.getJSONObject(InstallationIdentifier.id(activity));
				return device != null && "fcm-token-7".equals(device.getString("device_id"));
			}
		});
	}
}
