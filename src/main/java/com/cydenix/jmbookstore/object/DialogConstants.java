/*
 * Static factories for the app's alerts, all built through builder. message shows text with a
 * single OK. confirm adds OK and cancel, cannot be dismissed any other way, and hands the same
 * object to whichever callback method matches the button. OnOk supplies a do-nothing cancel for
 * dialogs that act only on OK. Several factories pass the real work straight to BookInterface or a
 * model, and the search dialog opens a NiftyDialogBuilder page instead of an alert.
 */
package com.cydenix.jmbookstore.object;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.bean.JoyReaderMenuLeftBean;
import com.cydenix.jmbookstore.bean.PreviewCodeBean;
import com.cydenix.jmbookstore.customView.JoyReaderChannelDialog;
import com.cydenix.jmbookstore.customView.SortPickerDialog;
import com.cydenix.jmbookstore.dialogeffect.Effectstype;
import com.cydenix.jmbookstore.dialogeffect.NiftyDialogBuilder;
import com.cydenix.jmbookstore.http.JoyCodeHttp;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.FinishListener;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.JoyMagazineModel;
import com.cydenix.jmbookstore.model.JoyReaderGroupModel;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;
import com.cydenix.jmbookstore.presenterImpl.SearchPresenterImpl;
import com.cydenix.jmbookstore.view.SearchView;
import com.ralvazo.downloader.bean.DownloadBookBean;

import java.util.HashMap;

/**
 * The shell's dialogs, each a plain alert: messages, confirmations that run the job on OK, and the
 * two text entries (joy code, joy-code password).
 */
public class DialogConstants {

	/**
	 * The answer of a dialog: PositiveButton on OK (with the entered text where there is one),
	 * NegativeButton on cancel.
	 */
	public interface DialogCallBack {
		/**
		 * object is the item the dialog was about (a book, a download bean, login parameters) or,
		 * for the password dialog, the entered text. It may be null.
		 */
		void PositiveButton(Object object);

		void NegativeButton(Object object);
	}

	/**
	 * A null title or message is left unset, so the alert shows without it, as when the book is
	 * missing.
	 */
	private static AlertDialog.Builder builder(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) builder.setTitle(title);
		if (message != null) builder.setMessage(message);
		return builder;
	}

	/**
	 * OK only closes the alert; nothing runs after it.
	 */
	private static void message(Context context, String title, String message) {
		builder(context, title, message).setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * OK runs the callback's PositiveButton with the given object, cancel its NegativeButton.
	 */
	private static void confirm(Context context, String title, String message, final Object object, final DialogCallBack callBack) {
		// A null callBack is allowed, and either button then just closes the alert. Back and
		// outside touches cannot close it, so the answer always comes through one of the two
		// buttons.
		builder(context, title, message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callBack != null) callBack.PositiveButton(object);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callBack != null) callBack.NegativeButton(object);
					}
				})
				.setCancelable(false)
				.show();
	}

	/**
	 * Cancel does nothing here, so subclasses only supply PositiveButton.
	 */
	private static abstract class OnOk implements DialogCallBack {
		@Override
		public void NegativeButton(Object object) {
		}
	}

	public static void createExitAppDialog(final Context context) {
		confirm(context, context.getString(R.string.app_name), context.getString(R.string.dialog_exit_app), null, new OnOk() {
			@Override
			public void PositiveButton(Object object) {
				// Finishes the activity that Values.getActivity returns for this context.
				Values.getActivity(context).finish();
			}
		});
	}

	/**
	 * The book's folder is missing: without a callback only says so.
	 */
	public static void createNoFileDialog(Context context, BookInterface book, DialogCallBack callBack) {
		// With a callback, the same message becomes a confirmation, and the book is passed back on
		// either answer.
		if (callBack == null) {
			message(context, book == null ? null : book.getBookTitle(), context.getString(R.string.dialog_no_file));
			return;
		}
		confirm(context, book == null ? null : book.getBookTitle(), context.getString(R.string.dialog_no_file), book, callBack);
	}

	/**
	 * OK opens the login screen.
	 */
	public static void createPleaseLoginDialog(final Context context) {
		confirm(context, null, context.getString(R.string.dialog_please_login), null, new OnOk() {
			@Override
			public void PositiveButton(Object object) {
				Values.startCustomActivity(context, IntentExtraManager.startLoginActivity(context), false, false);
			}
		});
	}

	/**
	 * Goes on by the book's download status (download, pause, unzip or read).
	 */
	public static void createReadBookDialog(Context context, boolean isUpdate, BookInterface book) {
		// No alert is built here; the book itself decides what to show. book must be non-null.
		book.ReadBookDialog(context, isUpdate);
	}

	/**
	 * OK uses the current preview code on the book.
	 */
	public static void createPreviewBookDialog(final Context context, final BookInterface book) {
		// book must be non-null, because its title is read before the alert is built; the same
		// holds for the payment, delete and history dialogs.
		confirm(context, book.getBookTitle(), context.getString(R.string.dialog_preview_book), book, new OnOk() {
			@Override
			public void PositiveButton(Object object) {
				book.BookPreview(context);
			}
		});
	}

	/**
	 * OK opens the payment page for the book.
	 */
	public static void createPaymentDialog(final Context context, final BookInterface book) {
		confirm(context, book.getBookTitle(), context.getString(R.string.dialog_payment), book, new OnOk() {
			@Override
			public void PositiveButton(Object object) {
				Values.startCustomActivity(context, IntentExtraManager.startPaymentActivity(context, book.getBookId()), false, false);
			}
		});
	}

	public static void createDeleteBookDialog(final Context context, boolean isProcessing, final BookInterface book) {
		// isProcessing only picks the warning text. OK deletes the same way in both cases, passing
		// true to deleteBook.
		String message = context.getString(isProcessing ? R.string.dialog_delete_book_processing : R.string.dialog_delete_book);
		confirm(context, book.getBookTitle(), message, book, new OnOk() {
			@Override
			public void PositiveButton(Object object) {
				book.deleteBook(context, true);
			}
		});
	}

	public static void createDeleteBookHistroyDialog(final Context context, final BookInterface book) {
		confirm(context, book.getBookTitle(), context.getString(R.string.dialog_delete_history), book, new OnOk() {
			@Override
			public void PositiveButton(Object object) {
				book.deleteHistory(context);
			}
		});
	}

	public static void DownloadDialog(Context context, DownloadBookBean bean, DialogCallBack callBack) {
		// The download bean goes to the caller's callback on either answer, as it does for the
		// patch dialog below.
		confirm(context, bean.getTitle(), context.getString(R.string.download_txt), bean, callBack);
	}

	public static void UpdatePatchDialog(Context context, DownloadBookBean bean, DialogCallBack callBack) {
		confirm(context, bean.getTitle(), context.getString(R.string.dialog_update_patch), bean, callBack);
	}

	/**
	 * After the server took the preview code for the book: on success the code is bound to the book
	 * and reading is offered; a failure says so.
	 */
	public static void createPreviewCheckingDialog(final Context context, final BookInterface book, PreviewCodeBean code, boolean success) {
		// A failure or a missing book only shows the failure text, and the code is never used.
		if (!success || book == null) {
			message(context, null, context.getString(R.string.qr_previewcodefail));
			return;
		}
		// The code is bound to the book before the alert appears, so it stays bound even if the
		// reader presses cancel.
		code.usePreviewCode(book.getBookId());
		confirm(context, book.getBookTitle(), context.getString(R.string.qr_previewcodesuccess), code, new OnOk() {
			@Override
			public void PositiveButton(Object object) {
				book.ReadBookDialog(context, false);
			}
		});
	}

	public static void createCodeDialog(Context context, boolean isFail, String msg) {
		message(context, context.getString(isFail ? R.string.dialog_code_fail : R.string.dialog_code_success), msg);
	}

	public static void createLoginSuccessDialog(Context context) {
		message(context, null, context.getString(R.string.dialog_login_success));
	}

	/**
	 * The login failed: shows why; OK hands the login parameters back.
	 */
	public static void createLoginWarningDialog(Context context, HashMap<String, String> params, ErrorInterface error,
			DialogCallBack callBack, HttpInterface httpCallBack) {
		// Without an error the alert has no message. The login parameters are handed to both
		// callback methods.
		String message = error == null ? null : error.getMessage();
		confirm(context, context.getString(R.string.dialog_login_fail), message, params, callBack);
	}

	/**
	 * The reset mail was sent (no error) or could not be (the error's message).
	 */
	public static void createForgotPwDialog(Context context, ErrorInterface error, DialogCallBack callBack) {
		// A null error means success and shows the sent text; otherwise the error's own message is
		// shown. No object goes to the callback.
		String message = error == null ? context.getString(R.string.dialog_forgot_pw_sent) : error.getMessage();
		confirm(context, context.getString(R.string.btn_forgot), message, null, callBack);
	}

	public static void createVersionDialog(Context context, DialogCallBack callBack) {
		confirm(context, null, context.getString(R.string.dialog_new_version), null, callBack);
	}

	/**
	 * No catalogue could be read; OK tries again.
	 */
	public static void createNoDataDialog(Context context, DialogCallBack callBack) {
		confirm(context, null, context.getString(R.string.fail_access_server), null, callBack);
	}

	/**
	 * OK leaves the app for the browser.
	 */
	public static void createExternalDialog(Context context, DialogCallBack callBack) {
		confirm(context, null, context.getString(R.string.dialog_external), null, callBack);
	}

	/**
	 * The joy code needs a password: OK hands the entered password on.
	 */
	public static void createJoyPassDialog(Context context, HashMap<String, String> params, final DialogCallBack callBack) {
		final EditText input = new EditText(context);
		// The password input type masks the typed text.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The title is the joy code found in params under JoyCodeHttp.PUCODE; without params the
		// alert has no title.
		String code = params == null ? null : params.get(JoyCodeHttp.PUCODE);
		builder(context, code, context.getString(R.string.dialog_joy_pass))
				.setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK passes the raw entered text, which may be empty. Cancel passes null
						// rather than the params.
						if (callBack != null) callBack.PositiveButton(input.getText().toString());
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callBack != null) callBack.NegativeButton(null);
					}
				})
				.setCancelable(false)
				.show();
	}

	public static void createJoyCodeRepeatDialog(Context context) {
		message(context, null, context.getString(R.string.dialog_joy_code_repeat));
	}

	/**
	 * Asks for a joy code and fetches its channel.
	 */
	public static void createJoyCodeDialog(final Context context) {
		final EditText input = new EditText(context);
		input.setSingleLine(true);
		builder(context, context.getString(R.string.setting_joycode), null)
				.setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Surrounding spaces are trimmed, and an empty code closes the alert
						// without sending a request.
						String code = input.getText().toString().trim();
						if (code.isEmpty()) return;
						HashMap<String, String> params = new HashMap<String, String>();
						// The code is sent under JoyCodeHttp.PUCODE, the same key
						// createJoyPassDialog reads its title from.
						params.put(JoyCodeHttp.PUCODE, code);
						new JoyCodeHttp(context, false).getJoyData(params, null, true, true);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/**
	 * The search panel (SearchView with its presenter) sliding up from the bottom.
	 */
	public static void createSearchDialog(Context context) {
		SearchView searchView = new SearchView();
		// Outside touches do not close the panel. It slides in from the bottom and back down, each
		// in 250 ms.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
		dialogBuilder
				.isCancelableOnTouchOutside(false)
				.withDuration(250)
				.withStartEffect(Effectstype.SlideBottom)
				.withEndEffect(Effectstype.SlideBottomClose)
				.setViewAndPresenterInterface(searchView, new SearchPresenterImpl())
				.show();
		// The listener is set after show. When the search page finishes, it dismisses the dialog,
		// which plays the close effect and then destroys the SearchPresenterImpl.
		searchView.setFinishListsenr(new FinishListener() {
			@Override
			public void onFinish() {
				dialogBuilder.dismiss();
			}
		});
	}

	public static void createSortDialog(Context context) {
		new SortPickerDialog(context).show();
	}

	/**
	 * Deletes a joy channel (with its issues) or a book, after OK; the shelf and the menus hear that
	 * the store changed.
	 */
	public static void createDeleteChannelDialog(final Context context, final BookInterface book, final boolean showUpdate) {
		confirm(context, book.getBookTitle(), context.getString(R.string.dialog_delete_channel), book, new OnOk() {
			@Override
			public void PositiveButton(Object object) {
				// Joy magazine channels are deleted through JoyMagazineModel; any other book
				// deletes itself, with showUpdate passed on.
				if (book instanceof JoyMagazineBean) {
					JoyMagazineModel.getInstance().deleteChannel(context, (JoyMagazineBean) book);
				} else {
					book.deleteBook(context, showUpdate);
				}
				// The broadcast is sent after either kind of delete.
				new BookStoreBroadcast(context, null).send(null);
			}
		});
	}

	public static void createJoyChannelInfo(Context context, BookInterface book) {
		new JoyReaderChannelDialog(context, book).show();
	}

	public static void createDeleteJoyGroupDialog(final Context context, final JoyReaderMenuLeftBean group) {
		confirm(context, group.getTitle(), context.getString(R.string.dialog_delete_group), group, new OnOk() {
			@Override
			public void PositiveButton(Object object) {
				JoyReaderGroupModel.getInstance().deleteJoyGroupByBean(context, group);
			}
		});
	}

	/**
	 * The languages LanguageConfig offers, the current one checked; another choice is saved and the
	 * screen is laid out again in it.
	 */
	public static void createLanguageDialog(final Context context) {
		// langs and names must stay in the same order, because the clicked index is used to pick
		// from langs.
		final String[] langs = {LanguageConfig.LANG_ENG, LanguageConfig.LANG_CHT, LanguageConfig.LANG_CHS};
		String[] names = {context.getString(R.string.lang_eng), context.getString(R.string.lang_cht), context.getString(R.string.lang_chs)};
		// The checked index is the current language's position in langs. It is -1, which checks
		// nothing, when the current language is none of them.
		builder(context, context.getString(R.string.menu_right_language), null)
				.setSingleChoiceItems(names, java.util.Arrays.asList(langs).indexOf(LanguageConfig.getInstance().getLang()),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A tap closes the list at once, and picking the current language
								// changes nothing.
								dialog.dismiss();
								if (LanguageConfig.getInstance().isSameLang(langs[which])) return;
								LanguageConfig.getInstance().setLang(langs[which]);
								// The choice is saved before recreate rebuilds the activity, so
								// its layouts load again in the new language.
								Values.getActivity(context).recreate();
							}
						})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	public static void createJoyReaderGroupNameExistDialog(Context context) {
		message(context, null, context.getString(R.string.dialog_group_name_exists));
	}
}
