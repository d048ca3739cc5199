/*
 * Builds and shows the app's AlertDialogs for location settings, saved images, the default page,
 * annotations, audio recording and a tools menu. Button handlers hold no state of their own. They
 * pass the captured final arguments on to the BookSetting singleton, AudioRecordManager or
 * PMTSharedPreferences, which do the real work. Most helpers show their dialog at once. The
 * recording dialog waits for the recorder's start callback, and the tools menu returns an unshown
 * Builder whose picks route by label text into the annotation helpers.
 */
package com.symetor.maestro.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.AnnotationView;
import com.symetor.maestro.interfaces.AnnotationViewInterface;
import com.symetor.maestro.manager.AudioRecordManager;
import com.symetor.maestro.markers.MarkerLayout;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.ViewSetting;

import java.io.File;

import org.codehaus.plexus.util.FileUtils;

public class DialogConstants {

    /**
     * Returns the shown dialog so the caller can dismiss it later. Because it is not cancelable,
     * back and outside taps do nothing and only a button closes it.
     */
    public static AlertDialog showNoGpsDialog(final Context context) {
		final AlertDialog alert;
		Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.opengps)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                BookSetting.getInstance().startActivity(context, i, false);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		alert = builder.create();
		alert.show();
		return alert;
	}


    /**
     * The dialog is not cancelable. The button labelled OK is the negative slot and only closes
     * the dialog.
     */
    public static void showSaveBitmapFinishDialog(final Context context, final String filePath) {
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.downlaodImageFinish);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.accessToImageFile,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("file://" + filePath), "image/*");
                        BookSetting.getInstance().startActivity(context, intent, false);
					}
				});
		builder.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

    public static void showDefaultPageDialog(final Context context) {
        Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.defaultpage);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.defaultpageok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The whole file content, not trimmed, is used as the page name. If the file is
                // missing the dialog just closes, and any read or navigation exception is
                // swallowed.
                File file = new File(BookSetting.getInstance().getDefaultPageFile());
                if (file.exists()) {
                    try {
                        String pageName = FileUtils.fileRead(file.toString());
                        BookSetting.getInstance().goToPageByName(context, pageName);
                    } catch (Exception ex) {
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.defaultpagecancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // delete the default page file
                File f = new File(BookSetting.getInstance().getDefaultPageFile());
                // The result of delete() is ignored, so a failed delete passes silently.
                f.delete();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The typed text goes to addAnnotation unchanged, even when empty, together with the page
     * name, the type name from toString(), and the x and y position as given.
     */
    public static void createAnnotationDialog(final Context context,
            final String pageName, final AnnotationViewInterface.MaestroAnnotationType type,
            final int x, final int y) {

        Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.add_annotation);
        final EditText editText = new EditText(context);
        editText.setSingleLine();
        if (type == AnnotationViewInterface.MaestroAnnotationType.URI)
            editText.setText("https://");
        editText.setSelection(editText.getText().length());
        builder.setView(editText);

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        BookSetting.getInstance().addAnnotation(context, pageName, editText.getText().toString(), type.toString(), x, y);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dlgInput = builder.create();
        dlgInput.show();

    }

    /**
     * The buttons are set up before recording starts. The dialog is not cancelable, so the user
     * must either finish, which stops and passes the context to stopRecord, or cancel, which calls
     * destory.
     */
    public static void showAudioRecordDialog(final Context context, final String filePath,
			final int outPutFormat, final int encoder) {
        final Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.audiorecordTitle);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.audiorecordfinish,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
                        AudioRecordManager.getInstance().stopRecord(context);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
                        AudioRecordManager.getInstance().destory();
                    }
                });
        // the dialog is shown only once recording has actually started
        AudioRecordManager.getInstance().startRecord(context, filePath, outPutFormat, encoder, new AudioRecorderTool.OnStartListener() {

            @Override
            public void onStarted() {
                // A fresh dialog is created from the prepared builder each time the start callback
                // fires.
                builder.create().show();
            }

            // A failed start is ignored, so no dialog appears and the user gets no notice.
            @Override
            public void onException(Exception e) {

            }
        });

    }

    public static void showAnnotationDialog(final Context context) {
        // The tips dialog appears only while the saved flag is set. Otherwise annotation mode
        // turns on with no prompt.
        if (PMTSharedPreferences.getInstance(context).getAnnotationTrips()) {
            // The context is cast to Activity, so callers must pass an Activity. The value is used
            // as both the width and the height of the square icon.
            final int mDialogImageSize = DeviceInfo.getSize((Activity) context).getSpecificSize(500.0);

            Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.add_annotation);
            builder.setCancelable(false);

            RelativeLayout layout = new RelativeLayout(context);
            layout.setGravity(Gravity.CENTER);

            ImageView iv = new ImageView(context);
            layout.addView(iv);

            ViewSetting.LayoutSetting(iv, mDialogImageSize, mDialogImageSize);

            ViewSetting.setFontImageWithColor(iv, "hhcIcon_tap", Color.WHITE);

            builder.setMessage(R.string.add_annotation_trips);

            builder.setView(layout);

            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            BookSetting.getInstance().EnableAddAnnotation(context);
                        }
                    });
            // Both buttons turn annotation mode on. This one also clears the flag first, so later
            // calls take the no-prompt branch.
            builder.setNegativeButton(R.string.stop_annotation_trips,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PMTSharedPreferences.getInstance(context).saveAnnotationTrips(false);
                            BookSetting.getInstance().EnableAddAnnotation(
                                    context);
                        }
                    });
            AlertDialog dlgInput = builder.create();
            dlgInput.show();
        } else BookSetting.getInstance().EnableAddAnnotation(context);

    }

	/**
	 * The view's tag must be the AnnotationView that owns it, or the cast throws. With a null tag,
	 * OK does nothing and remove mode stays on. Dismissing with back runs neither handler, which
	 * also leaves remove mode on.
	 */
	public static void createDeleteAnnotationDialog(final  Context context, final MarkerLayout markerView, final View view) {

		Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.remove_annotation_trips);
		builder.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AnnotationView annotation = (AnnotationView) view.getTag();
						if (annotation != null) {
							// The annotation drops its own record of the view before the view
							// leaves the marker layout. Remove mode is then turned off.
							annotation.remove(view);
							markerView.removeView(view);
                            BookSetting.getInstance().DisableRemoveAnnotation(context);
						}
					}
				});
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
                        BookSetting.getInstance().DisableRemoveAnnotation(context);
					}
				});
		AlertDialog dlgInput = builder.create();
		dlgInput.show();

	}

    /**
     * Returns the builder without showing it, so the caller must call show() or create(). Picks
     * are matched by comparing label text to localized strings, so dialogTitleList entries must
     * equal those strings exactly. An entry that matches none of them just closes the list.
     */
    public static Builder showToolsDialog(
            final Context context,
            final String[] dialogTitleList) {
        final Resources mResources = context.getResources();

        Builder dialogbox = new AlertDialog.Builder(context);
        dialogbox.setItems(dialogTitleList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For labels {add_annotation, cancel}, a pick at index 0 opens the annotation
                // flow, which may skip its prompt. A pick at index 1 dismisses the dialog. With
                // duplicate labels, the first matching branch wins.
                if (dialogTitleList[which].equals(mResources.getString(R.string.add_annotation))) {
                    showAnnotationDialog(context);
                } else if (dialogTitleList[which].equals(mResources.getString(R.string.remove_annotation))) {
                    BookSetting.getInstance().EnableRemoveAnnotation(context);
                } else if (dialogTitleList[which].equals(mResources.getString(R.string.notes))) {
                    BookSetting.getInstance().EnableNotes(context);
                } else if (dialogTitleList[which].equals(mResources.getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        return dialogbox;
    }
}
