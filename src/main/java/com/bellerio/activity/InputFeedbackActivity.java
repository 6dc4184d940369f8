/*
 * Lets the user write feedback of one of two kinds, attach files, and send it through a presenter.
 * onCreate binds the views, restores the chosen kind and the uploaded attachments from saved
 * state, and builds the attachment grid's adapter with its upload path. A tap on the grid either
 * checks the storage permission and opens the system file chooser, or removes an item. Picked
 * files come back through onActivityResult as paths handed to the adapter. The title bar's right
 * button runs submit, which checks the text and pending uploads before calling the presenter;
 * setLoading, showError and showConfirmDialog are the FeedbackView callbacks.
 */
package com.bellerio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.adapter.AttachmentAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Attachment;
import com.bellerio.fragment.ConfirmDialogFragment;
import com.bellerio.mvp.contract.FeedbackPresenter;
import com.bellerio.mvp.contract.FeedbackView;
import com.bellerio.mvp.presenter.FeedbackPresenterImpl;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.FileUtils;
import com.bellerio.utils.UIUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.titlebar.TitleBarEdit;

import java.util.ArrayList;
import java.util.List;

public class InputFeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener, FeedbackView, TitleBarEdit.OnItemClickListener {

  @Bind(2131624356) TitleBarEdit titleBar;
  @Bind(2131624359) EditText edtData;
  @Bind(2131624360) GridView gvAttachment;

  @Bind(2131624357) RadioButton btnQuestion;
  @Bind(2131624358) RadioButton btnOther;

  private FeedbackPresenter presenter;
  private AttachmentAdapter adapter;
  private LoadingDialog loadingDialog;
  private Toaster toast;

  /**
   * Opens the screen with the kind to preselect. onCreate compares the "type" extra only with 1,
   * so any other value selects the other button.
   */
  public static void start(Activity activity, int type) {
    Intent intent = new Intent(activity, InputFeedbackActivity.class);
    intent.putExtra("type", type);
    activity.startActivity(intent);
  }

  /**
   * A null or empty list does nothing. The whole batch is refused with a toast when the adapter
   * reports it over the limit; otherwise the adapter's filtered subset is added and the grid is
   * redrawn.
   */
  private void addAttachments(List<String> path) {
    if (path != null && path.size() > 0) {
      if (adapter.isOverLimit(path)) {
        toast.show(2131165371);
      } else {
        List<String> files = adapter.filterAttachments(path);
        adapter.addAll(files);
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Checks run in order: empty text, more than 1000 characters, then uploads still in progress.
   * The first failure shows its toast and nothing is sent. The attachment IDs are gathered before
   * these checks, and attach_arr stays null when nothing has been uploaded.
   */
  private void submit() {
    // 1 = question, 100 = other
    int type = btnQuestion.isChecked() ? 1 : 100;

    List<Attachment> attachments = adapter.getUploadedAttachments();
    String attach_arr = null;
    if (attachments != null && attachments.size() > 0) {
      // The list is copied into an array because Attachment.getIds takes an array.
      Attachment[] attachArr = new Attachment[attachments.size()];
      attachArr = attachments.toArray(attachArr);
      attach_arr = Attachment.getIds(attachArr);
    }

    // The text is trimmed, so whitespace-only input counts as empty and the limit applies to the
    // trimmed length. For example, 1001 characters left after trimming are refused.
    String text = edtData.getText().toString().trim();
    if (StringUtil.isEmpty(text)) {
      toast.show(2131165390);
      return;
    }

    if (text.length() > 1000) {
      toast.show(2131165391);
      return;
    }

    if (adapter.hasUploading()) {
      toast.show(2131165441);
      return;
    }

    // The value from ColorUtils.getDeviceId is passed as the presenter's model argument.
    String model = ColorUtils.getDeviceId(this);
    presenter.submit(type, text, attach_arr, model);
  }

  @Override
  public void onLeftClicked(View v, View view) {
    finish();
  }

  @Override
  public void showError(ProtocolException e) {
    // MaqvApplication maps the protocol error code to a message, and that message is toasted.
    String error = MaqvApplication.getErrorMessage(this, e.getCode());
    toast.show(error);
  }

  @Override
  public void onRightClicked(View v, View view) {
    submit();
  }

  @Override
  public void setLoading(boolean loading) {
    if (loading) {
      loadingDialog.show();
    } else {
      loadingDialog.dismiss();
    }
  }

  /**
   * Back closes the screen directly, the same as the title bar's left button.
   */
  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130968628);
    ButterKnife.bind(this);

    loadingDialog = LoadingDialog.create(this);
    toast = Toaster.create(this);

    titleBar.setText(2131165709);
    titleBar.setRightTextResource(2131165815);
    titleBar.setLeftImageResource(2130837608);
    titleBar.setOnItemClickListener(this);

    Spannable span = UIUtil.buildSpannable(this,
        getString(2131165689), 2131558409,
        getString(2131165690), 2131558427);
    btnOther.setText(span);

    // The intent extra defaults to 1. After a restart the saved kind replaces it, and
    // onSaveInstanceState always writes one.
    int type = getIntent().getIntExtra("type", 1);
    if (savedInstanceState != null) {
      type = savedInstanceState.getInt("type");
    }
    if (1 == type) {
      btnQuestion.setChecked(true);
    } else {
      btnOther.setChecked(true);
    }

    // The adapter has to exist before saved attachments are restored into it and before the grid
    // receives it.
    adapter = new AttachmentAdapter(this, "api/suggestion/attachment/upload.do");

    if (savedInstanceState != null) {
      // Present only when uploaded attachments were saved; otherwise getSerializable yields null
      // and that null is passed on.
      Attachment[] selectedArray = (Attachment[]) savedInstanceState.getSerializable("ATTACHMENT");
      adapter.setAttachments(selectedArray);
    }
    gvAttachment.setAdapter(adapter);
    gvAttachment.setOnItemClickListener(this);

    presenter = new FeedbackPresenterImpl(this);
  }

  @Override public void showConfirmDialog() {
    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
    dialog.setListener(new ConfirmDialogListener(this));
    dialog.show(getSupportFragmentManager(), "Confirm", 2131165471, 2131165871);
  }

  @Override
  protected void onDestroy() {
    presenter.detachView();
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only taps on the attachment grid are handled. The adapter decides whether the position is
    // the add slot or an existing attachment, and an existing attachment is removed.
    if (gvAttachment == parent) {
      if (adapter.isAddItem(position)) {
        requestStoragePermission();
      } else {
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Opens the picker at once if read access is already granted. Otherwise it requests access with
   * code 1, which onRequestPermissionsResult matches.
   */
  public void requestStoragePermission() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      openFilePicker();
    } else {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Any other request code, an empty result from a cancelled request, or a denial shows the
    // permission toast.
    if ( 1 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      openFilePicker();
    } else {
      toast.show(2131165411);
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  public void openFilePicker() {
    // The check uses the adapter's item count, so at 10 or more the picker is not opened and a
    // toast is shown instead.
    if (adapter.getCount() >= 10) {
      toast.show(2131165372);
    } else {
      String title = getString(2131165798);

      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("*/*");
      // Multiple selection is requested only from API 18 on; older pickers return a single item.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
      }
      intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
      intent = Intent.createChooser(intent, title);
      // Request code 51 is the one onActivityResult handles.
      startActivityForResult(intent, 51);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed picks are ignored.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 51:
          List<String> take_picture_uri_list = new ArrayList<>();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // With multiple selection the URIs arrive as ClipData, while a single pick may only
            // set getData, so both are read. FileUtils turns each URI into a file path.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
              for (int i = 0; i < clipData.getItemCount(); i ++) {
                ClipData.Item item = clipData.getItemAt(i);
                take_picture_uri_list.add(FileUtils.getFilePath(this, item.getUri()));
              }
            } else {
              take_picture_uri_list.add(FileUtils.getFilePath(this, data.getData()));
            }
          } else {
            take_picture_uri_list.add(FileUtils.getFilePath(this, data.getData()));
          }

          addAttachments(take_picture_uri_list);

          break;
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Only the adapter's uploaded attachments are saved, under "ATTACHMENT", which onCreate reads
    // back.
    List<Attachment> attachments = adapter.getUploadedAttachments();
    if (attachments != null && attachments.size() > 0) {
      Attachment[] attachArr = new Attachment[attachments.size()];
      attachArr = attachments.toArray(attachArr);
      outState.putSerializable("ATTACHMENT", attachArr);
    }

    // The kind is saved as 1 or 100, which matches onCreate's check against 1.
    if (btnQuestion.isChecked()) {
      outState.putInt("type", 1);
    } else {
      outState.putInt("type", 100);
    }

    super.onSaveInstanceState(outState);
  }

  /**
   * The feedback has been kept: either button closes the form.
   */
  static class ConfirmDialogListener implements ConfirmDialogFragment.ConfirmDialogFragmentClickListener {
    private final Activity activity;

    ConfirmDialogListener(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void onConfirm() {
      activity.finish();
    }

    @Override
    public void onCancel() {
      activity.finish();
    }
  }
}
