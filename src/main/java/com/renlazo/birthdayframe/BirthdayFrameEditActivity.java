/*
 * Runs the birthday frame editor. It puts either one main photo ("mannualCollage") or a
 * multi-photo collage ("predefinedCollage") under a decorative frame overlay. The user can add
 * stickers, text, gaps, rounded corners and an aspect ratio, and can then save or share a capture
 * of the editing area. editingLayout stacks three layers from bottom to top: overlayView, the
 * collage (a MainCollageView or collageGroup), and editingOverlayView, which carries the frame,
 * stickers and text. Photos come back through onActivityResult, where the request code names the
 * target: 1000 then 200 for the main photo via CropActivity, 2000 for a window of a custom frame
 * view, a slot index for a predefined layout, and 56139 for the external image editor. Image
 * decoding runs on Timer threads, and view changes are handed back through runOnUiThread.
 */
package com.renlazo.birthdayframe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.renlazo.birthdayframe.photocollage.AdRequestHelper;
import com.renlazo.birthdayframe.photocollage.CropActivity;
import com.renlazo.birthdayframe.photocollage.EditTexts;
import com.renlazo.birthdayframe.photocollage.FramePagerAdapter;
import com.renlazo.birthdayframe.photocollage.HelpActivity;
import com.renlazo.birthdayframe.photocollage.listeners.OnFrameSelectListener;
import com.renlazo.birthdayframe.photocollage.listeners.OnImagePickListener;
import com.renlazo.birthdayframe.photocollage.listeners.OnPositionChangeListener;
import com.renlazo.birthdayframe.photocollage.listeners.TextEditListener;
import com.renlazo.birthdayframe.photocollage.utils.CollageConfig;
import com.renlazo.birthdayframe.photocollage.utils.ImageUtils;
import com.renlazo.birthdayframe.photocollage.utils.OnImageSavedListener;
import com.renlazo.birthdayframe.photocollage.utils.PreferenceHelper;
import com.renlazo.birthdayframe.photocollage.viewgroups.CollageViewGroup;
import com.renlazo.birthdayframe.photocollage.viewgroups.FiveFrameViewGroup;
import com.renlazo.birthdayframe.photocollage.viewgroups.FourFrameViewGroup;
import com.renlazo.birthdayframe.photocollage.viewgroups.SixFrameViewGroup;
import com.renlazo.birthdayframe.photocollage.viewgroups.ThreeFrameViewGroup;
import com.renlazo.birthdayframe.photocollage.viewgroups.ThreeLayoutViewGroup;
import com.renlazo.birthdayframe.photocollage.viewgroups.TwoFrameViewGroup;
import com.renlazo.birthdayframe.photocollage.views.CollageOverlayView;
import com.renlazo.birthdayframe.photocollage.views.DialogSelectColorView;
import com.renlazo.birthdayframe.photocollage.views.FiveFrameView;
import com.renlazo.birthdayframe.photocollage.views.FourFrameView;
import com.renlazo.birthdayframe.photocollage.views.MultiFrameView;
import com.renlazo.birthdayframe.photocollage.views.MyCustomTextView;
import com.renlazo.birthdayframe.photocollage.views.OneFrameView;
import com.renlazo.birthdayframe.photocollage.views.PagerImageView;
import com.renlazo.birthdayframe.photocollage.views.PopUpSliderView;
import com.renlazo.birthdayframe.photocollage.views.SingleImageCollageView;
import com.renlazo.birthdayframe.photocollage.views.ThreeFrameView;
import com.renlazo.birthdayframe.photocollage.views.TwoFrameView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * onCreate reads only the launching intent's extras and ignores savedInstanceState, so all editor
 * state lives in the fields below and is rebuilt from the intent each time.
 */
public class BirthdayFrameEditActivity extends Activity {

	private LinearLayout toolsParentLayout;
	private LinearLayout selectCollageButtonLayout;

	/**
	 * Target for main-photo and custom-frame results: a MainCollageView in manual mode, one of the
	 * frame views after buildCustomCollage, and null after buildPredefinedCollage.
	 */
	private View currentCollageView;
	/**
	 * Only one pick popup is kept; showImagePickPopup dismisses the previous one before it creates
	 * a new one.
	 */
	private PopupWindow popupWindow;
	/**
	 * When galleryPickPending is set, onActivityResult uses the picked image as the overlay frame.
	 * When collagePickPending is set, the image goes to CropActivity under request 100. The popup
	 * buttons clear both flags before they launch anything.
	 */
	private boolean galleryPickPending;
	private boolean collagePickPending;
	/**
	 * Set by openCamera and cleared at the end of every onActivityResult. While it is set, results
	 * are read from cameraImageFile instead of the returned Intent's data.
	 */
	private boolean cameraCapturePending;

	/**
	 * Holds "mannualCollage" or "predefinedCollage" exactly as spelled in the launch intent. With
	 * any other value onCreate builds no collage, and most mode branches do nothing.
	 */
	private String collageType;

	/**
	 * Number of photo windows in the layout that was built last. addImageViews creates this many
	 * slots.
	 */
	private int frameCount;

	/**
	 * Bottom layer of editingLayout. Its hasBackgroundImage result decides whether the collage
	 * above is painted white or left transparent so its background shows through.
	 */
	private CollageOverlayView overlayView;

	/**
	 * Top layer of editingLayout, holding the frame, stickers and text. It is always added last so
	 * it draws over the collage.
	 */
	private CollageOverlayView editingOverlayView;
	private LinearLayout extraToolsParentLayout;
	private ImageView collageButton;
	private ImageView styleButton;
	private ImageView framesButton;
	private ImageView effectButton;
	private ImageView stickerButton;
	private ImageView textButton;
	private ImageView editorButton;
	private ImageView flipButton;
	private ImageView roundedCornersButton;
	private ImageView gapButton;
	private ImageView sliderOkButton;
	private LinearLayout stylesToolsLayout;
	private LinearLayout collageToolsLayout;
	private LinearLayout stylesToolsItemsLayout;

	private ImageView stylesToolsItemsOkImageView;

	private LinearLayout allFramesSelectLayout;
	private LinearLayout twoFramesSelectLayout;
	private LinearLayout threeFramesSelectLayout;
	private LinearLayout fourFramesSelectLayout;
	private LinearLayout fiveFramesSelectLayout;
	private LinearLayout sixFramesSelectLayout;

	/**
	 * Style of the current layout. It is zero until a layout is picked, and that zero is what
	 * onCreate passes for the first predefined collage.
	 */
	private int collageStyle;
	private ViewPager viewPager;
	private FramePagerAdapter framesPagerAdapter;

	private PopUpSliderView sliderView;
	/**
	 * Tells the slider listener which setting it edits. The corner and gap buttons each set their
	 * own flag and clear the other; before either is pressed, slider moves change nothing.
	 */
	private boolean cornersMode;
	private boolean gapMode;
	private boolean otherMode;
	/**
	 * The last slider values for gap and corner radius. They are kept so that reopening a tool
	 * puts the thumb back where it was.
	 */
	private float gapSize;
	private float cornersRadius;

	private ImageView stylesIconImage;
	/**
	 * Photo paths by slot index, kept across layout changes so a rebuilt collage can restore them.
	 * Entries may be null where a slot never got a photo.
	 */
	private Vector<String> imagePaths = new Vector<String>();
	private int activeImageIndex = -1;
	/**
	 * Every layout from CollageConfig. Element 0 is the window count and element 1 the style. A
	 * two-element entry builds a predefined layout and a three-element entry a custom one.
	 */
	private Vector<int[]> frameLayouts = new Vector<int[]>(
			Arrays.asList(CollageConfig.frameLayouts));
	/**
	 * The subset of frameLayouts behind the current pager. Pager positions index into it, so its
	 * order must match the thumbnail array that is given to the adapter.
	 */
	private Vector<int[]> filteredFrameLayouts = new Vector<int[]>();
	private LinearLayout framesListLayout;
	private LinearLayout selectFramesNumberLayout;
	private LinearLayout selectFrameMainView;

	private Button aspectRatioFreeFormButton;
	private Button aspectRatio1x1Button;
	private Button aspectRatio4x3Button;
	private Button aspectRatio3x4Button;
	private Button aspectRatio16x9Button;
	private Button aspectRatio9x16Button;
	private LinearLayout aspectRatiosLayout;

	/**
	 * Parent of the predefined slots or of the single custom frame view, replaced by every build
	 * call. In manual mode it stays null until a layout is built.
	 */
	private ViewGroup collageGroup;

	/**
	 * Loaded once in onCreate. The exit and save dialogs show it only if it has finished loading
	 * by then.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * Font and color confirmed last in the text dialog. They are stored on each text object so
	 * that reopening the text reselects them.
	 */
	private int selectedFontIndex;
	private int selectedColorIndex;
	
	private RelativeLayout editingLayout;
	/**
	 * File the camera writes into. openCamera sets it before launching, and onActivityResult and
	 * cropImageResult read it back.
	 */
	private File cameraImageFile;
	
	/**
	 * Index into both CollageConfig.frames and CollageConfig.frameImageLocations for the frame now
	 * shown. The main image is placed at frameImageLocations of this index.
	 */
	private int selectedLocationIndex = 0;
	
	/**
	 * Receives the current frame's size through animateThreeLayout and the chosen ratio through
	 * applyAspectRatio.
	 */
	private ThreeLayoutViewGroup threeLayoutViewGroup;

	/**
	 * Order matters here: bindViews must run before setupListeners and before any use of
	 * editingLayout or sliderView. The collage must also exist before the timer loads the first
	 * image into it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hair_style_edit);

		// The interstitial starts loading now so that it has a chance to be ready by the time the
		// user leaves or saves.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.loadAd(AdRequestHelper.buildAdRequest(this));

		bindViews();
		setupListeners();

		// Starts the thumb at zero, which matches the initial cornersRadius and gapSize.
		sliderView.setThumb(0);

		// Keeps up to two pages on each side of the current one alive. Padding and margin are raw
		// pixels, not dp.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setPadding(20, 5, 20, 5);
		viewPager.setPageMargin(10);

		// The launching intent must supply this extra, because the equals calls below are made on
		// it directly.
		collageType = getIntent().getStringExtra("collageType");
		// Builds a synthetic ACTION_DOWN at (0,0) and sends it to whichever collage
		// matches collageType. The event is recycled after dispatch because obtain takes it from a
		// shared pool. Only "mannualCollage" and "predefinedCollage" dispatch anything.
		editingOverlayView = new CollageOverlayView(BirthdayFrameEditActivity.this) {
			@Override
			public void passTouchToCollage() {
				// dispatch touch to the collage view
				MotionEvent motionEvent = MotionEvent
						.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0,
								5363534);

				if (collageType.equals("mannualCollage")) {
					currentCollageView.dispatchTouchEvent(motionEvent);
					motionEvent.recycle();
					currentCollageView.postInvalidate();

				} else if (collageType.equals("predefinedCollage")) {
					collageGroup.dispatchTouchEvent(motionEvent);
					motionEvent.recycle();
					collageGroup.postInvalidate();

				}

			}
		};

		// Tapping an existing text on the top overlay reopens the text dialog with that object, so
		// the text is edited in place instead of added again.
		editingOverlayView
				.setOnTextEditListener(new TextEditListener() {

					@Override
					public void onTextEdit(EditTexts editText) {
						showTextDialog(editText);

					}

				});

		// overlayView is created once and added first by every build path, so it always sits below
		// the collage.
		overlayView = new CollageOverlayView(this);
		// Manual mode shows one MainCollageView between the two overlays and hides the layout
		// picker. A tap on the photo opens the pick popup with request code 1000, so the chosen
		// image is cropped and returns under 200.
		if (collageType.equals("mannualCollage")) {
			selectCollageButtonLayout.setVisibility(View.GONE);
			editingLayout.addView(overlayView);
			currentCollageView = new MainCollageView(this);
			currentCollageView.setBackgroundColor(Color.WHITE);
			editingLayout.addView(currentCollageView);
			editingLayout.addView(editingOverlayView);
			
			if (!overlayView.hasBackgroundImage()) {
				currentCollageView.setBackgroundColor(Color.WHITE);
			}
			((MainCollageView) currentCollageView)
					.setOnImagePickListener(new OnImagePickListener() {

						@Override
						public void onImageSelected() {

						}

						@Override
						public void onImagePick(float x, float y) {
							showImagePickPopup(editingLayout, x, y, 1000);
						}
					});

		} else if (collageType.equals("predefinedCollage")) {
			// Predefined mode starts with a two-slot layout in style 0 and shows the layout picker
			// button.
			selectCollageButtonLayout.setVisibility(View.VISIBLE);
			buildPredefinedCollage(2, collageStyle);

		}

		final ProgressDialog progressDialog = new ProgressDialog(
				BirthdayFrameEditActivity.this, 0);

		// The work runs on the timer's own thread, 300 ms after onCreate, not on the UI thread.
		// The dialog's show and dismiss are posted to the UI thread in that order, so dismiss
		// always follows show. Looper.prepare gives this thread a looper. It is quit before
		// Looper.loop, so loop returns, and the timer is cancelled, so its thread ends with the work.
		final Timer dialogTimer = new Timer();
		dialogTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Looper.prepare();

				BirthdayFrameEditActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog.setCancelable(true);
						progressDialog.setMessage("");
						progressDialog.show();
					}
				});

				// This call runs off the UI thread. That is why loadInitialImages posts its
				// view changes through runOnUiThread.
				loadInitialImages();

				BirthdayFrameEditActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});
				Looper.myLooper().quit();
				Looper.loop();
				dialogTimer.cancel();

			}
		}, 300);

		// The banner is requested last and stays hidden until an ad has loaded.
		loadBannerAd();

	}

	/**
	 * Runs on onCreate's timer thread. It picks the frame index, shows that frame and sizes
	 * threeLayoutViewGroup to it. Then it either decodes the photo passed in the "image" extra or
	 * opens the camera or gallery as the "HsPickup" extra asks.
	 */
	public void loadInitialImages() {
		// Index 0 is the default frame, and it is also where the frame picker's first thumbnail
		// points.
		selectedLocationIndex = 0;
		if (getIntent().getBooleanExtra("from editor", false)) {
			// When coming from the editor, index 7 is used for both the frame and the image
			// location.
			selectedLocationIndex = 7;
			
			// CollageConfig.frames and frameImageLocations are read with the same index, so the
			// two arrays must stay parallel. The views are changed on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int[] sizes = editingOverlayView.setFrame(null, CollageConfig.frames[selectedLocationIndex], false);
				    animateThreeLayout(6, sizes[0],sizes[1]);
				}
			});
			
			// The photo is decoded here, off the UI thread, with half the display size as its
			// target. On a 1080 by 1920 screen that is 540 by 960. Only the finished bitmap is
			// handed to the UI thread.
			final String path = getIntent().getStringExtra("image");
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			final Bitmap workingBitmap = ImageUtils.decodeSampledBitmap(path,
					displayMetrics.widthPixels / 2,
					displayMetrics.heightPixels / 2);
			// The two values of frameImageLocations at the chosen index are passed as the image's
			// position inside the frame.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((MainCollageView) currentCollageView).setMainImage(
							workingBitmap,
							path,CollageConfig.frameImageLocations[selectedLocationIndex][0],
							CollageConfig.frameImageLocations[selectedLocationIndex][1], true);
				}
			});

		} else {
			// Without an editor image the first frame is shown. If "HsPickup" asks for it, the
			// camera or gallery then opens with request code 1000, so its result goes through
			// CropActivity.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int[] sizes = editingOverlayView.setFrame(null, CollageConfig.frames[selectedLocationIndex], false);
				    animateThreeLayout(6, sizes[0],sizes[1]);
				}
			});
			
			if (getIntent().getStringExtra("HsPickup") != null
					&& getIntent().getStringExtra("HsPickup").equals(
							"HsCamera")) {
				openCamera(1000);
			} else if (getIntent().getStringExtra("HsPickup") != null
					&& getIntent().getStringExtra("HsPickup").equals(
							"HsGallery")) {
				openGallery(1000);
			}
		}

	}

	/**
	 * The banner becomes visible only inside onAdLoaded, followed by a new layout pass so the
	 * surrounding views can make room for it.
	 */
	private void loadBannerAd() {
		final AdView adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				adView.requestLayout();

			}

		});
		// Unlike the interstitial, the banner uses a plain request built here and not
		// AdRequestHelper.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Both reload handlers take a View so they can serve as click callbacks. Both use request code
	 * 1000, so the new photo replaces the main image after cropping.
	 */
	public void reloadImageFromGallery(View v) {
		openGallery(1000);
	}

	public void reloadImageFromCamera(View v) {
		openCamera(1000);
	}

	/**
	 * The dialog cannot be cancelled, so only its buttons close it. noButton shows a loaded
	 * interstitial and finishes the activity; yesButton only dismisses and stays. The transparent
	 * background lets the dialog layout's own shape show.
	 */
	public void back(View v) {
		final Dialog exitDialog = new Dialog(this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setCancelable(false);
		exitDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		exitDialog.setContentView(R.layout.sure_to_exit_dialog);

		ImageButton noButton = ((ImageButton) exitDialog
				.findViewById(R.id.noButtonSureToExit));

		noButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();

				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}

				finish();

			}
		});

		ImageButton yesButton = ((ImageButton) exitDialog
				.findViewById(R.id.yesButtonSureToExit));

		yesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.show();
	}

	/**
	 * Refills filteredFrameLayouts with the layouts for frameCount and keeps frameLayouts order.
	 * Count 0 keeps every entry. Count 2 also keeps three-element entries whose count is 1. For
	 * example, with entries {2,0}, {1,3,5} and {3,1} and count 2, the result is {2,0} then
	 * {1,3,5}.
	 */
	private void filterFrameLayouts(int frameCount) {
		// Cleared first so that switching tabs never mixes entries from two counts.
		filteredFrameLayouts.removeAllElements();
		for (int i = 0; i < frameLayouts.size(); i++) {
			if (frameLayouts.get(i)[0] == frameCount) {
				filteredFrameLayouts.add(frameLayouts.get(i));
			}
			if (frameCount == 2 && frameLayouts.get(i).length == 3
					&& frameLayouts.get(i)[0] == 1) {
				filteredFrameLayouts.add(frameLayouts.get(i));
			}
			if (frameCount == 0) {
				filteredFrameLayouts.add(frameLayouts.get(i));
			}

		}
	}

	/**
	 * The request code is the target of the picked image: 1000 for the main photo, 2000 for a
	 * custom frame window, or a slot index for a predefined layout.
	 */
	private void openGallery(int index) {
		Log.d("DEBUG", "startGallery " + index);
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, index);

	}

	/**
	 * Adds frameCount SingleImageCollageView slots to vg in index order, so child i is slot i,
	 * which setCollageImage and isCollageComplete rely on. Each slot's pick listener passes its
	 * own index as the request code. For example, tapping the third slot launches the picker with
	 * code 2, and the result fills child 2.
	 */
	private void addImageViews(final ViewGroup vg) {

		for (int i = 0; i < frameCount; i++) {

			// Copied per iteration so that each listener keeps its own slot index instead of the
			// loop's final value.
			final int index = i;
			SingleImageCollageView siv = new SingleImageCollageView(this);
			vg.addView(siv);
			// A slot past the end of imagePaths, or with a null entry, starts empty.
			if (imagePaths.size() > 0 && i < imagePaths.size()
					&& imagePaths.get(i) != null) {
				String path = imagePaths.get(i);
				if (path != null) {
					siv.setImagePath(path);
				}
			}
			siv.setOnImagePickListener(new OnImagePickListener() {

				@Override
				public void onImageSelected() {
					activeImageIndex = index;
				}

				@Override
				public void onImagePick(float x, float y) {
					showImagePickPopup(collageGroup, x, y, index);

				}
			});

		}
		// Layout and redraw are requested once, after all slots have been added.
		collageGroup.requestLayout();
		editingLayout.invalidate();

	}

	/**
	 * Calls release on each child of the old collageGroup whose type it knows, before the views
	 * are dropped from editingLayout. A MainCollageView is never a child of collageGroup and is
	 * not released here. With no group yet, nothing happens.
	 */
	private void releaseCollageViews() {
		if (collageGroup != null) {
			for (int i = 0; i < collageGroup.getChildCount(); i++) {
				if (collageGroup.getChildAt(i) instanceof SingleImageCollageView) {
					((SingleImageCollageView) collageGroup.getChildAt(i))
							.release();
				} else if (collageGroup.getChildAt(i) instanceof OneFrameView) {
					((OneFrameView) collageGroup.getChildAt(i)).release();
				} else if (collageGroup.getChildAt(i) instanceof TwoFrameView) {
					((TwoFrameView) collageGroup.getChildAt(i)).release();
				} else if (collageGroup.getChildAt(i) instanceof ThreeFrameView) {
					((ThreeFrameView) collageGroup.getChildAt(i)).release();
				} else if (collageGroup.getChildAt(i) instanceof FourFrameView) {
					((FourFrameView) collageGroup.getChildAt(i)).release();
				} else if (collageGroup.getChildAt(i) instanceof FiveFrameView) {
					((FiveFrameView) collageGroup.getChildAt(i)).release();
				}

			}
		}

	}

	/**
	 * Replaces the collage with one custom frame view for 1 to 5 windows, wrapped in a plain
	 * CollageViewGroup. Every window's pick uses request code 2000, so onActivityResult gives the
	 * image to currentCollageView, which fills the window that was clicked. Stored paths from
	 * imagePaths are put back window by window.
	 */
	private void buildCustomCollage(int frameCount, int style) {

		// Steps run in this order: release the old views, clear the area, then add the layers
		// bottom to top, which are overlayView, the new group, and finally editingOverlayView.
		releaseCollageViews();
		editingLayout.removeAllViews();
		editingLayout.addView(overlayView);

		// Count and style are stored before the views are built, so the fields describe the layout
		// now on screen.
		this.frameCount = frameCount;
		this.collageStyle = style;

		if (frameCount == 1) {
			collageGroup = new CollageViewGroup(this);
			currentCollageView = new OneFrameView(this, style);
			((OneFrameView) currentCollageView)
					.setOnImagePickListener(new OnImagePickListener() {

						@Override
						public void onImageSelected() {

						}

						@Override
						public void onImagePick(float x, float y) {
							showImagePickPopup(editingLayout, x, y, 2000);
						}
					});
			collageGroup.addView(currentCollageView);
			editingLayout.addView(collageGroup);
			// setImage takes no window index, so setClickedFrameIndex(i) is called just before it
			// to choose window i. Windows with no stored path are skipped and stay empty.
			for (int i = 0; i < frameCount; i++) {
				if (imagePaths.size() > 0 && i < imagePaths.size()
						&& imagePaths.get(i) != null) {
					((OneFrameView) currentCollageView)
							.setClickedFrameIndex(i);
					String path = imagePaths.get(i);
					if (path != null) {
						((OneFrameView) currentCollageView)
								.setImage(path, true);
					}
				}

			}
		} else if (frameCount == 2) {
			collageGroup = new CollageViewGroup(this);
			currentCollageView = new TwoFrameView(this, style);
			((TwoFrameView) currentCollageView)
					.setOnImagePickListener(new OnImagePickListener() {

						@Override
						public void onImageSelected() {

						}

						@Override
						public void onImagePick(float x, float y) {
							showImagePickPopup(editingLayout, x, y, 2000);
						}
					});
			collageGroup.addView(currentCollageView);
			editingLayout.addView(collageGroup);
			for (int i = 0; i < frameCount; i++) {
				if (imagePaths.size() > 0 && i < imagePaths.size()
						&& imagePaths.get(i) != null) {
					((TwoFrameView) currentCollageView)
							.setClickedFrameIndex(i);
					String path = imagePaths.get(i);
					if (path != null) {
						((TwoFrameView) currentCollageView)
								.setImage(path, true);
					}
				}

			}
		} else if (frameCount == 3) {
			collageGroup = new CollageViewGroup(this);
			currentCollageView = new ThreeFrameView(this, style);
			((ThreeFrameView) currentCollageView)
					.setOnImagePickListener(new OnImagePickListener() {

						@Override
						public void onImageSelected() {

						}

						@Override
						public void onImagePick(float x, float y) {
							showImagePickPopup(editingLayout, x, y, 2000);
						}
					});
			collageGroup.addView(currentCollageView);
			editingLayout.addView(collageGroup);
			for (int i = 0; i < frameCount; i++) {
				if (imagePaths.size() > 0 && i < imagePaths.size()
						&& imagePaths.get(i) != null) {
					((ThreeFrameView) currentCollageView)
							.setClickedFrameIndex(i);
					String path = imagePaths.get(i);
					if (path != null) {
						((ThreeFrameView) currentCollageView)
								.setImage(path, true);
					}
				}

			}
		} else if (frameCount == 4) {
			collageGroup = new CollageViewGroup(this);
			currentCollageView = new FourFrameView(this, style);
			((FourFrameView) currentCollageView)
					.setOnImagePickListener(new OnImagePickListener() {

						@Override
						public void onImageSelected() {

						}

						@Override
						public void onImagePick(float x, float y) {
							showImagePickPopup(editingLayout, x, y, 2000);
						}
					});
			collageGroup.addView(currentCollageView);
			editingLayout.addView(collageGroup);
			for (int i = 0; i < frameCount; i++) {
				if (imagePaths.size() > 0 && i < imagePaths.size()
						&& imagePaths.get(i) != null) {
					((FourFrameView) currentCollageView)
							.setClickedFrameIndex(i);
					String path = imagePaths.get(i);
					if (path != null) {
						((FourFrameView) currentCollageView)
								.setImage(path, true);
					}
				}

			}
		} else if (frameCount == 5) {
			collageGroup = new CollageViewGroup(this);
			currentCollageView = new FiveFrameView(this, style);
			((FiveFrameView) currentCollageView)
					.setOnImagePickListener(new OnImagePickListener() {

						@Override
						public void onImageSelected() {

						}

						@Override
						public void onImagePick(float x, float y) {
							showImagePickPopup(editingLayout, x, y, 2000);
						}
					});
			collageGroup.addView(currentCollageView);
			editingLayout.addView(collageGroup);
			for (int i = 0; i < frameCount; i++) {
				if (imagePaths.size() > 0 && i < imagePaths.size()
						&& imagePaths.get(i) != null) {
					((FiveFrameView) currentCollageView)
							.setClickedFrameIndex(i);
					String path = imagePaths.get(i);
					if (path != null) {
						((FiveFrameView) currentCollageView)
								.setImage(path, true);
					}
				}

			}
		}

		editingLayout.addView(editingOverlayView);
		// The group is painted white when nothing lies below it. Otherwise it is transparent so
		// that overlayView's background image shows through.
		if (!overlayView.hasBackgroundImage()) {
			collageGroup.setBackgroundColor(Color.WHITE);
		} else {
			collageGroup.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Replaces the collage with a predefined group of 2 to 6 slots, each filled through its own
	 * index as request code. currentCollageView is cleared, so results for 2000 and for the main
	 * photo no longer reach a collage view.
	 */
	private void buildPredefinedCollage(int frameCount, int style) {

		releaseCollageViews();
		editingLayout.removeAllViews();
		editingLayout.addView(overlayView);
		this.frameCount = frameCount;
		this.collageStyle = style;
		// The slots are asked by isCollageComplete, not a frame view from a custom layout.
		currentCollageView = null;

		// Custom frame views exist for 1 to 5 windows and predefined groups for 2 to 6, so a
		// one-window layout can only be custom and a six-window layout only predefined.
		if (frameCount == 2) {
			collageGroup = new TwoFrameViewGroup(this, style);
			addImageViews(collageGroup);
			editingLayout.addView(collageGroup);
		} else if (frameCount == 3) {
			collageGroup = new ThreeFrameViewGroup(this, style);
			addImageViews(collageGroup);
			editingLayout.addView(collageGroup);
		} else if (frameCount == 4) {
			collageGroup = new FourFrameViewGroup(this, style);
			addImageViews(collageGroup);
			editingLayout.addView(collageGroup);
		} else if (frameCount == 5) {
			collageGroup = new FiveFrameViewGroup(this, style);
			addImageViews(collageGroup);
			editingLayout.addView(collageGroup);
		} else if (frameCount == 6) {
			collageGroup = new SixFrameViewGroup(this, style);
			addImageViews(collageGroup);
			editingLayout.addView(collageGroup);
		}
		editingLayout.addView(editingOverlayView);

		if (!overlayView.hasBackgroundImage()) {
			collageGroup.setBackgroundColor(Color.WHITE);
		} else {
			collageGroup.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Must run after setContentView. Every view field used elsewhere is looked up here exactly
	 * once.
	 */
	private void bindViews() {
		
		
		selectFrameMainView = (LinearLayout) findViewById(R.id.selectFrameMainView);
		framesListLayout = (LinearLayout) findViewById(R.id.framesListLL);
		selectFramesNumberLayout = (LinearLayout) findViewById(R.id.selectFramesNumberLayout);
		toolsParentLayout = (LinearLayout) findViewById(R.id.toolsParentLayout);
		editingLayout = (RelativeLayout) findViewById(R.id.editingLayout);
		extraToolsParentLayout = (LinearLayout) findViewById(R.id.extraToolsParentlayout);
		collageToolsLayout = (LinearLayout) findViewById(R.id.collageToolsLayout);
		stylesToolsLayout = (LinearLayout) findViewById(R.id.stylesToolsLayout);
		stylesToolsItemsLayout = (LinearLayout) findViewById(R.id.stylesToolsItemsLayout);
		selectCollageButtonLayout = (LinearLayout) findViewById(R.id.selectCollageButtonLayout);
		
		collageButton = (ImageView) findViewById(R.id.collageButton);

		styleButton = (ImageView) findViewById(R.id.styleButton);

		framesButton = (ImageView) findViewById(R.id.framesButton);
		effectButton = (ImageView) findViewById(R.id.effectButton);
		flipButton = (ImageView) findViewById(R.id.flipButton);
		editorButton = (ImageView) findViewById(R.id.editorButton);
		stickerButton = (ImageView) findViewById(R.id.stickerButton);
		textButton = (ImageView) findViewById(R.id.textButton);
		roundedCornersButton = (ImageView) findViewById(R.id.roundedCornersButton);
		gapButton = (ImageView) findViewById(R.id.gapButton);
		sliderOkButton = (ImageView) findViewById(R.id.sliderOkButton);
		stylesToolsItemsOkImageView = (ImageView) findViewById(R.id.stylesToolsItemsOkImageView);
		allFramesSelectLayout = ((LinearLayout) findViewById(R.id.allFramesSelectLayout));
		twoFramesSelectLayout = ((LinearLayout) findViewById(R.id.twoFramesSelectLayout));
		threeFramesSelectLayout = ((LinearLayout) findViewById(R.id.threeFramesSelectLayout));
		fourFramesSelectLayout = ((LinearLayout) findViewById(R.id.fourFramesSelectLayout));
		fiveFramesSelectLayout = ((LinearLayout) findViewById(R.id.fiveFramesSelectLayout));
		sixFramesSelectLayout = ((LinearLayout) findViewById(R.id.sixFramesSelectLayout));
		sliderView = (PopUpSliderView) findViewById(R.id.stylesToolsSliderView);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		stylesIconImage = ((ImageView) findViewById(R.id.stylesToolsItemsIconImageView));
		
		aspectRatioFreeFormButton = (Button) findViewById(R.id.aspectRatioFreeFormLayout);
		aspectRatio1x1Button = (Button) findViewById(R.id.aspectRatio1x1Layout);
		aspectRatio4x3Button = (Button) findViewById(R.id.aspectRatio4x3Layout);
		aspectRatio3x4Button  = (Button) findViewById(R.id.aspectRatio3x4Layout);
		aspectRatio16x9Button = (Button) findViewById(R.id.aspectRatio16x9Layout);
		aspectRatio9x16Button = (Button) findViewById(R.id.aspectRatio9x16Layout);
		aspectRatiosLayout = (LinearLayout) findViewById(R.id.aspectRatiosLayout);
		
		threeLayoutViewGroup = (ThreeLayoutViewGroup) findViewById(R.id.threeLayoutViewGroup1); 
		
	}
	/**
	 * Wires the toolbar. Most tools hide toolsParentLayout and show one panel inside
	 * extraToolsParentLayout, and sliderOkButton or the back key returns to the main toolbar. The
	 * touch listeners act only on ACTION_UP and return true, so each button takes the whole
	 * gesture and fires once per release.
	 */
	private void setupListeners() {
		collageButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					toolsParentLayout.setVisibility(View.INVISIBLE);
					extraToolsParentLayout.setVisibility(View.VISIBLE);
					collageToolsLayout.setVisibility(View.VISIBLE);
					stylesToolsLayout.setVisibility(View.GONE);
					stylesToolsItemsLayout.setVisibility(View.GONE);
					selectFramesNumberLayout.setVisibility(View.VISIBLE);
					aspectRatiosLayout.setVisibility(View.GONE);
					// Runs the all-layouts tab's click handler, so the panel opens on the full
					// list with its pager adapter already bound.
					allFramesSelectLayout.performClick();
				}
				return true;
			}
		});

		styleButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					toolsParentLayout.setVisibility(View.INVISIBLE);
					extraToolsParentLayout.setVisibility(View.VISIBLE);
					collageToolsLayout.setVisibility(View.GONE);
					stylesToolsLayout.setVisibility(View.VISIBLE);
					stylesToolsItemsLayout.setVisibility(View.GONE);
					selectFramesNumberLayout.setVisibility(View.GONE);
					aspectRatiosLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});
		
		editorButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a MainCollageView has a main bitmap, so in predefined mode this does
					// nothing. The main bitmap is saved to the public Pictures directory
					// and the returned name goes to the editor as its Uri. The result comes back
					// under 56139.
					if (currentCollageView instanceof MainCollageView) {
						File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					    String filename = ImageUtils.saveBitmapToDirectory(((MainCollageView)currentCollageView).getMainBitmap(), path,BirthdayFrameEditActivity.this);
					    Intent imageEditorIntent = new AdobeImageIntent.Builder(BirthdayFrameEditActivity.this).setData(Uri.parse(filename)).build();
		                startActivityForResult(imageEditorIntent, 56139);
					}
				}
				return true;
			}
		});

		flipButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Flipping applies only to the main photo in manual mode. In a collage layout
					// the button does nothing.
					if (currentCollageView instanceof MainCollageView) {
						((MainCollageView) currentCollageView).flip();
					}
				}
				return true;
			}
		});

		// The frame grid is built the first time the picker opens and reused afterwards. Tapping a
		// thumbnail hides the picker and shows that frame, or hides the frame for f0. It resizes
		// threeLayoutViewGroup to the frame and moves the main photo to the frame's image
		// location.
		framesButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					
					selectFrameMainView.setVisibility(View.VISIBLE);
					
					// An empty list means the grid was never built. Once it has rows, later opens
					// only make the picker visible.
					if (framesListLayout.getChildCount() == 0) {
						DisplayMetrics displayMetrics = new DisplayMetrics();
						((WindowManager) getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay().getMetrics(displayMetrics);
						// Each row holds frames i and i+1, so CollageConfig.frames must have an
						// even length or the last row reads past its end. Row 0 holds positions 0
						// and 1, row 1 holds 2 and 3, and so on.
						for (int i = 0; i < CollageConfig.frames.length; i = i + 2) {
							LinearLayout childLayout = new LinearLayout(
									BirthdayFrameEditActivity.this);
							childLayout.setOrientation(LinearLayout.HORIZONTAL);
							childLayout.setWeightSum(2);
							int padding = (int) ImageUtils.dpToPx(5,
									BirthdayFrameEditActivity.this);
							PagerImageView imageView1 = new PagerImageView(
									BirthdayFrameEditActivity.this);
							imageView1.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT, 1f));
							// Thumbnails are loaded at half the screen width in both directions,
							// for example 540 by 540 on a 1080-pixel-wide screen.
							imageView1.loadImage(CollageConfig.frames[i],
									displayMetrics.widthPixels / 2,
									displayMetrics.widthPixels / 2);
							imageView1.setPadding(padding, padding, padding,
									padding);
							// Copied so the listener uses this thumbnail's resource and position
							// rather than a later loop value.
							final int frameRes = CollageConfig.frames[i];
							final int position = i;
							imageView1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// f0 stands for no frame. The overlay hides its frame, and
									// threeLayoutViewGroup keeps its current size.
									if (frameRes == R.drawable.f0) {
										editingOverlayView.setFrameVisible(false);
									} else {
										
										int[] sizes = editingOverlayView.setFrame(null, frameRes, false);
										animateThreeLayout(6, sizes[0], sizes[1]);
									}
									selectFrameMainView.setVisibility(View.GONE);
									// The index is stored even for f0, so the image location
									// always follows the thumbnail that was tapped.
									selectedLocationIndex = position;
									if (currentCollageView instanceof MainCollageView) {
										((MainCollageView) currentCollageView).setMainImageLocation(CollageConfig.frameImageLocations[selectedLocationIndex]);
									}
								}
							});

							childLayout.addView(imageView1);

							PagerImageView imageView2 = new PagerImageView(
									BirthdayFrameEditActivity.this);
							imageView2.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT, 1f));
							imageView2.loadImage(
									CollageConfig.frames[i + 1],
									displayMetrics.widthPixels / 2,
									displayMetrics.widthPixels / 2);
							imageView2.setPadding(padding, padding, padding,
									padding);

							// The right-hand thumbnail of the row. In the row where i is 4, it is
							// position 5.
							final int position2 = i+1;
							final int frameRes2 = CollageConfig.frames[i + 1];

							imageView2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (frameRes2 == R.drawable.f0) {
										editingOverlayView.setFrameVisible(false);
									} else {
										int[] sizes = editingOverlayView.setFrame(null, frameRes2, false);
										animateThreeLayout(6, sizes[0], sizes[1]);
									}
									selectFrameMainView.setVisibility(View.GONE);
									selectedLocationIndex = position2;
									if (currentCollageView instanceof MainCollageView) {
										((MainCollageView) currentCollageView).setMainImageLocation(CollageConfig.frameImageLocations[selectedLocationIndex]);
									}
								}
							});

							childLayout.addView(imageView2);
							framesListLayout.addView(childLayout);

						}
					}

				}

				return true;
			}

		});

		// Shows only the aspect ratio panel and hides the collage, style and count panels.
		effectButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
				}

				if (e.getAction() == MotionEvent.ACTION_UP) {
					toolsParentLayout.setVisibility(View.INVISIBLE);
					extraToolsParentLayout.setVisibility(View.VISIBLE);
					collageToolsLayout.setVisibility(View.GONE);
					stylesToolsLayout.setVisibility(View.GONE);
					stylesToolsItemsLayout.setVisibility(View.GONE);
					selectFramesNumberLayout.setVisibility(View.GONE);
					aspectRatiosLayout.setVisibility(View.VISIBLE);
				}

				if (e.getAction() == MotionEvent.ACTION_CANCEL) {

				}

				return true;

			}
		});

		// Reuses the shared viewPager for sticker thumbnails, rebuilding the adapter on every
		// open. A tap adds the sticker at that pager position to the top overlay, not to the
		// collage.
		stickerButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					toolsParentLayout.setVisibility(View.INVISIBLE);
					extraToolsParentLayout.setVisibility(View.VISIBLE);
					collageToolsLayout.setVisibility(View.VISIBLE);
					stylesToolsLayout.setVisibility(View.GONE);
					stylesToolsItemsLayout.setVisibility(View.GONE);
					selectFramesNumberLayout.setVisibility(View.GONE);
					aspectRatiosLayout.setVisibility(View.GONE);
					
					framesPagerAdapter = new FramePagerAdapter(BirthdayFrameEditActivity.this, null,
							CollageConfig.stickers,null,false);
					framesPagerAdapter.setOnFrameSelectListener(new OnFrameSelectListener() {
						
						@Override
						public void onFrameSelect(int position) {
							Log.d("DEBUG", "ON CLick To set Frame");
							editingOverlayView.addSticker(position);
							
						}
					});
					viewPager.setAdapter(framesPagerAdapter);
				}

				return true;
			}
		});

		// Opens the dialog for a new text. Unlike the other tools it leaves the main toolbar
		// visible.
		textButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					collageToolsLayout.setVisibility(View.VISIBLE);
					stylesToolsLayout.setVisibility(View.GONE);
					aspectRatiosLayout.setVisibility(View.GONE);
					showTextDialog(null);
				}

				return true;
			}
		});

		// Switches the slider to corner radius, shows the matching icon and puts the thumb back at
		// the last radius used.
		roundedCornersButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					cornersMode = true;
					gapMode = false;
					otherMode = false;
					stylesToolsLayout.setVisibility(View.INVISIBLE);
					stylesToolsItemsLayout.setVisibility(View.VISIBLE);
					stylesIconImage
							.setImageResource(R.drawable.hs_btn_round_corner);
					sliderView.setThumb(cornersRadius);
				}

				return true;
			}
		});

		// Switches the slider to gap size in the same way, restoring the last gap used.
		gapButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					cornersMode = false;
					gapMode = true;
					otherMode = false;
					stylesToolsLayout.setVisibility(View.INVISIBLE);
					stylesToolsItemsLayout.setVisibility(View.VISIBLE);
					stylesIconImage.setImageResource(R.drawable.hs_btn_gap);
					sliderView.setThumb(gapSize);

				}

				return true;
			}
		});

		// Applies the slider value live while the thumb moves. In manual mode the value goes to
		// the MainCollageView. Otherwise it goes to every child of collageGroup. Corner radius
		// reaches only SingleImageCollageView slots, while gap also reaches the custom frame
		// views.
		sliderView.setOnPositionChangeListener(new OnPositionChangeListener() {

			@SuppressLint("NewApi")
			@Override
			public void onPositionChange(float x) {
				if (cornersMode) {
					// The value is remembered even when no view takes it, so the thumb returns to
					// it next time.
					cornersRadius = x;
					if (collageType.equals("mannualCollage")) {
						if (currentCollageView instanceof MainCollageView) {
							((MainCollageView) currentCollageView).setCornersRadius(x);
							
						}
					}else {
						// In predefined mode onCreate has already built collageGroup, so it exists
						// by the time the slider can be used.
						for (int i = 0; i < collageGroup.getChildCount(); i++) {
							if (collageGroup.getChildAt(i) instanceof SingleImageCollageView) {
								((SingleImageCollageView) collageGroup
										.getChildAt(i)).setCornersRadius(x);
							} 

						}
					}
				} else if (gapMode) {
					gapSize = x;

					if (collageType.equals("mannualCollage")) {
						if (currentCollageView instanceof MainCollageView) {
							((MainCollageView) currentCollageView).setGap(x);
						}
					}else {
						for (int i = 0; i < collageGroup.getChildCount(); i++) {
							if (collageGroup.getChildAt(i) instanceof SingleImageCollageView) {
								((SingleImageCollageView) collageGroup
										.getChildAt(i)).setGap(x);
							} else if (collageGroup.getChildAt(i) instanceof OneFrameView) {
								((OneFrameView) collageGroup
										.getChildAt(i)).setGap(x);
							} else if (collageGroup.getChildAt(i) instanceof TwoFrameView) {
								((TwoFrameView) collageGroup
										.getChildAt(i)).setGap(x);
							} else if (collageGroup.getChildAt(i) instanceof ThreeFrameView) {
								((ThreeFrameView) collageGroup
										.getChildAt(i)).setGap(x);
							} else if (collageGroup.getChildAt(i) instanceof FourFrameView) {
								((FourFrameView) collageGroup
										.getChildAt(i)).setGap(x);
							} else if (collageGroup.getChildAt(i) instanceof FiveFrameView) {
								((FiveFrameView) collageGroup
										.getChildAt(i)).setGap(x);
							}

						}
					}

				}

			}

		});

		// Goes back from the slider panel to the list of style tools. The values set stay applied.
		stylesToolsItemsOkImageView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					stylesToolsLayout.setVisibility(View.VISIBLE);
					stylesToolsItemsLayout.setVisibility(View.GONE);
				}

				return true;
			}
		});

		// Closes all tool panels and shows the main toolbar again.
		sliderOkButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					extraToolsParentLayout.setVisibility(View.GONE);
					toolsParentLayout.setVisibility(View.VISIBLE);
				}

				return true;
			}
		});

		// Each count tab runs the same steps. It highlights itself, resets every tab's padding to
		// 10, 10, 10 and 0 dp, filters frameLayouts to its count, and binds a pager adapter over
		// the matching CollageConfig thumbnails. The chosen pager position then indexes
		// filteredFrameLayouts.
		allFramesSelectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				allFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_numbers_select_bg);
				twoFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				threeFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				fourFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				fiveFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				sixFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);

				// Padding is set again after the backgrounds change, because setting a background
				// drawable that has its own padding replaces the view's padding.
				allFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				twoFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				threeFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				fourFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));
				fiveFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				sixFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				// Count 0 keeps every layout, in the same order as CollageConfig.allCollages is
				// expected to list its thumbnails.
				filterFrameLayouts(0);
				framesPagerAdapter = new FramePagerAdapter(
						BirthdayFrameEditActivity.this, null,
						CollageConfig.allCollages,null, true);
				framesPagerAdapter
						.setOnFrameSelectListener(new OnFrameSelectListener() {

							@Override
							public void onFrameSelect(int position) {
								// A two-element entry builds a predefined layout and a
								// three-element entry a custom one, with the count and style taken
								// from elements 0 and 1. For example, {3,2} calls
								// buildPredefinedCollage(3, 2).
								if (filteredFrameLayouts.get(position).length == 2) {
									buildPredefinedCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								} else if (filteredFrameLayouts.get(position).length == 3) {
									buildCustomCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								}

							}
						});
				viewPager.setAdapter(framesPagerAdapter);

			}
		});

		twoFramesSelectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				allFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				twoFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_numbers_select_bg);
				threeFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				fourFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				fiveFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				sixFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);

				allFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				twoFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				threeFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				fourFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));
				fiveFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				sixFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				// Count 2 also admits one-window custom layouts, so twoFrameCollages must show
				// them at the same positions filterFrameLayouts gives them.
				filterFrameLayouts(2);
				framesPagerAdapter = new FramePagerAdapter(
						BirthdayFrameEditActivity.this, null,
						CollageConfig.twoFrameCollages,null, true);
				framesPagerAdapter
						.setOnFrameSelectListener(new OnFrameSelectListener() {

							@Override
							public void onFrameSelect(int position) {

								if (filteredFrameLayouts.get(position).length == 2) {
									buildPredefinedCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								} else if (filteredFrameLayouts.get(position).length == 3) {
									buildCustomCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								}

							}
						});
				viewPager.setAdapter(framesPagerAdapter);

			}
		});

		threeFramesSelectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				allFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				twoFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				threeFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_numbers_select_bg);
				fourFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				fiveFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				sixFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);

				allFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				twoFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				threeFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				fourFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));
				fiveFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				sixFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				// Three-window tab. Its listener reads filteredFrameLayouts as it stands when a
				// thumbnail is tapped, so the list must not change while this adapter is bound.
				filterFrameLayouts(3);
				framesPagerAdapter = new FramePagerAdapter(
						BirthdayFrameEditActivity.this, null,
						CollageConfig.threeFrameCollages,null, true);
				framesPagerAdapter
						.setOnFrameSelectListener(new OnFrameSelectListener() {

							@Override
							public void onFrameSelect(int position) {
								if (filteredFrameLayouts.get(position).length == 2) {
									buildPredefinedCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								} else if (filteredFrameLayouts.get(position).length == 3) {
									buildCustomCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								}

							}
						});
				viewPager.setAdapter(framesPagerAdapter);
			}
		});

		fourFramesSelectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				allFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				twoFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				threeFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				fourFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_numbers_select_bg);
				fiveFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				sixFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);

				allFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				twoFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				threeFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				fourFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));
				fiveFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				sixFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				// Four-window tab. Both predefined and custom entries with count 4 are listed, and
				// element length tells them apart.
				filterFrameLayouts(4);
				framesPagerAdapter = new FramePagerAdapter(
						BirthdayFrameEditActivity.this, null,
						CollageConfig.fourFrameCollages,null, true);
				framesPagerAdapter
						.setOnFrameSelectListener(new OnFrameSelectListener() {

							@Override
							public void onFrameSelect(int position) {
								if (filteredFrameLayouts.get(position).length == 2) {
									buildPredefinedCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								} else if (filteredFrameLayouts.get(position).length == 3) {
									buildCustomCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								}

							}
						});
				viewPager.setAdapter(framesPagerAdapter);
			}
		});

		fiveFramesSelectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				allFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				twoFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				threeFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				fourFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				fiveFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_numbers_select_bg);
				sixFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);

				allFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				twoFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				threeFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				fourFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));
				fiveFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				sixFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				// Five-window tab. Five is the largest count that buildCustomCollage handles.
				filterFrameLayouts(5);
				framesPagerAdapter = new FramePagerAdapter(
						BirthdayFrameEditActivity.this, null,
						CollageConfig.fiveFrameCollages,null, true);
				framesPagerAdapter
						.setOnFrameSelectListener(new OnFrameSelectListener() {

							@Override
							public void onFrameSelect(int position) {
								if (filteredFrameLayouts.get(position).length == 2) {
									buildPredefinedCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								} else if (filteredFrameLayouts.get(position).length == 3) {
									buildCustomCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								}

							}
						});
				viewPager.setAdapter(framesPagerAdapter);

			}
		});

		sixFramesSelectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				allFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				twoFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				threeFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				fourFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				fiveFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_number_select_boundary_bg);
				sixFramesSelectLayout
						.setBackgroundResource(R.drawable.frame_numbers_select_bg);

				allFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				twoFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				threeFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				fourFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));
				fiveFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				sixFramesSelectLayout.setPadding(
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(10,
								BirthdayFrameEditActivity.this),
						(int) ImageUtils.dpToPx(0,
								BirthdayFrameEditActivity.this));

				// Six-window tab. Only SixFrameViewGroup covers six windows, so any entry listed
				// here must have two elements.
				filterFrameLayouts(6);
				framesPagerAdapter = new FramePagerAdapter(
						BirthdayFrameEditActivity.this, null,
						CollageConfig.sixFrameCollages,null, true);
				framesPagerAdapter
						.setOnFrameSelectListener(new OnFrameSelectListener() {

							@Override
							public void onFrameSelect(int position) {
								if (filteredFrameLayouts.get(position).length == 2) {
									buildPredefinedCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								} else if (filteredFrameLayouts.get(position).length == 3) {
									buildCustomCollage(
											filteredFrameLayouts.get(position)[0],
											filteredFrameLayouts
													.get(position)[1]);
								}

							}
						});
				viewPager.setAdapter(framesPagerAdapter);
			}
		});
		
		// Each ratio button passes its index to threeLayoutViewGroup: 0 free form, 1 square, 2 for
		// 4:3, 3 for 3:4, 4 for 16:9 and 5 for 9:16.
		aspectRatioFreeFormButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				applyAspectRatio(0);				
			}
		});
		aspectRatio1x1Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				applyAspectRatio(1);				
			}
		});
		aspectRatio4x3Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				applyAspectRatio(2);				
			}
		});
		aspectRatio3x4Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				applyAspectRatio(3);				
			}
		});
		aspectRatio16x9Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				applyAspectRatio(4);				
			}
		});
		aspectRatio9x16Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				applyAspectRatio(5);				
			}
		});
		
	}
	
	/**
	 * Posted to the UI thread, where the views may change.
	 */
	private void animateThreeLayout(final int duration, final int width, final int height) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				threeLayoutViewGroup.updateLayout(duration, width, height);
			}
		});
	}

	/**
	 * Called only from click handlers, so this already runs on the UI thread and needs no posting.
	 */
	private void applyAspectRatio(final int position) {
		threeLayoutViewGroup.setAspectRatio(position);				
	}

	/**
	 * Shows a full-screen dialog that adds a new text when editText is null or changes an existing
	 * one. The preview hintTextView follows typing, font and color picks live, and nothing reaches
	 * the overlay until Done. Exactly one font and one color view are selected at any time.
	 */
	private void showTextDialog(final EditTexts editText) {

		final Dialog textDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogLayout = inflater.inflate(R.layout.add_text_dialog_layout,
				null);
		textDialog.setContentView(dialogLayout);

		// Twenty-one font views, indices 0 to 20. Each view's tag holds the asset path of its
		// typeface, which loadTypeface reads.
		final MyCustomTextView[] fontViews = new MyCustomTextView[] {
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView0),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView1),

				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView2),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView3),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView4),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView5),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView6),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView7),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView8),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView9),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView10),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView11),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView12),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView13),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView14),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView15),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView16),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView17),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView18),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView19),
				(MyCustomTextView) dialogLayout
						.findViewById(R.id.fontTypetextView20), };

		// Font 0 and color 0 are preselected, so a new text starts with both chosen.
		selectFontView(fontViews, 0);

		// Seven color views, indices 0 to 6. A stored color index must stay within this range, or
		// the lookup below goes out of bounds.
		final DialogSelectColorView[] colorViews = new DialogSelectColorView[] {
				(DialogSelectColorView) dialogLayout
						.findViewById(R.id.dialogSelectColorView1),
				(DialogSelectColorView) dialogLayout
						.findViewById(R.id.dialogSelectColorView2),
				(DialogSelectColorView) dialogLayout
						.findViewById(R.id.dialogSelectColorView3),
				(DialogSelectColorView) dialogLayout
						.findViewById(R.id.dialogSelectColorView4),
				(DialogSelectColorView) dialogLayout
						.findViewById(R.id.dialogSelectColorView5),
				(DialogSelectColorView) dialogLayout
						.findViewById(R.id.dialogSelectColorView6),
				(DialogSelectColorView) dialogLayout
						.findViewById(R.id.dialogSelectColorView7),

		};

		selectColorView(colorViews, 0);

		final MyCustomTextView hintTextView = (MyCustomTextView) dialogLayout
				.findViewById(R.id.hinttextView);
		final EditText text = (EditText) dialogLayout
				.findViewById(R.id.addeditText);

		// An existing text brings back its wording, color and font, and the cursor is placed at
		// the end of its text.
		if (editText != null) {
			hintTextView.setText(editText.getText());
			hintTextView.setTextColor(colorViews[editText.getColorIndex()]
					.getColor());
			selectColorView(colorViews, editText.getColorIndex());
			hintTextView.setFontType((String) fontViews[editText.getFontIndex()]
					.getTag());
			selectFontView(fontViews, editText.getFontIndex());
			text.setText(editText.getText());
			text.setSelection(editText.getText().length());
		}

		// Only onTextChanged does work. It mirrors every edit into the preview.
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				hintTextView.setText(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		for (int i = 0; i < fontViews.length; i++) {

			final int index = i;

			fontViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hintTextView
							.setFontType((String) fontViews[index].getTag());
					selectFontView(fontViews, index);
				}
			});
		}

		for (int i = 0; i < colorViews.length; i++) {

			final int index = i;

			colorViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hintTextView.setTextColor(colorViews[index].getColor());
					selectColorView(colorViews, index);
				}
			});
		}

		LinearLayout doneButton = (LinearLayout) dialogLayout
				.findViewById(R.id.doneButtonLayout);
		LinearLayout cancelButton = (LinearLayout) dialogLayout
				.findViewById(R.id.cancelButtonLayout);

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("DEBUG", "Adding Text");

				// Black and no typeface are the fallbacks if nothing were selected. Since the
				// select helpers keep exactly one view selected, each loop finds a single match.
				int currentColor = Color.BLACK;
				for (int i = 0; i < colorViews.length; i++) {
					if (colorViews[i].isSelected()) {
						selectedColorIndex = i;
						currentColor = colorViews[i].getColor();
					}
				}

				String currentFont = null;
				for (int i = 0; i < fontViews.length; i++) {
					if (fontViews[i].isSelected()) {
						selectedFontIndex = i;
						currentFont = (String) fontViews[i].getTag();
					}
				}

				// Empty input adds or changes nothing and an existing text keeps its wording, but
				// the dialog still closes below.
				if (!TextUtils.isEmpty(text.getText().toString())) {

					if (editText == null) {
						Log.d("DEBUG", "Adding new Text object");

						// A new text is sized against the overlay's current width and height.
						EditTexts editTexts = new EditTexts(text
								.getText().toString(),
								editingOverlayView
										.getWidth(),
								editingOverlayView
										.getHeight(),
								BirthdayFrameEditActivity.this);

						if (currentFont != null) {
							editTexts.setTypeface(loadTypeface(currentFont));
						}

						editTexts.setFontIndex(selectedFontIndex);
						editTexts.setColorIndex(selectedColorIndex);
						editTexts.setColor(currentColor);

						editingOverlayView.addText(editTexts);

					} else {
						Log.d("DEBUG", "Setting text to previous ");
						editText
								.setText(text.getText().toString());

						if (currentFont != null) {
							editText.setTypeface(loadTypeface(currentFont));
						}

						editText.setFontIndex(selectedFontIndex);
						editText.setColorIndex(selectedColorIndex);
						editText.setColor(currentColor);
						// The existing object was changed in place, so the overlay only needs to
						// be redrawn.
						editingOverlayView.invalidate();
					}
				} else {
					Log.d("DEBUG", "Empty Text");
				}
				textDialog.dismiss();

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textDialog.dismiss();

			}
		});

		textDialog.show();
	}

	/**
	 * Selects the view at position and clears all the others. A position outside the array leaves
	 * none selected.
	 */
	private void selectFontView(MyCustomTextView[] fontViews, int position) {
		for (int i = 0; i < fontViews.length; i++) {
			if (i == position) {
				fontViews[i].setSelected(true);
			} else {
				fontViews[i].setSelected(false);
			}
		}
	}

	/**
	 * Same rule as selectFontView, applied to the color views.
	 */
	private void selectColorView(DialogSelectColorView[] colorViews,
			int position) {
		for (int i = 0; i < colorViews.length; i++) {
			if (i == position) {
				colorViews[i].setSelected(true);
			} else {
				colorViews[i].setSelected(false);
			}
		}
	}

	/**
	 * path is relative to the app's assets folder, and createFromAsset fails if no font is found
	 * there.
	 */
	private Typeface loadTypeface(String path) {
		return Typeface.createFromAsset(getAssets(), path);
	}

	/**
	 * position is a child index of collageGroup, and that child must be a SingleImageCollageView
	 * slot, as in a predefined layout.
	 */
	private void setCollageImage(int position, String path) {
		((SingleImageCollageView) collageGroup.getChildAt(position))
				.setImagePath(path);
	}

	/**
	 * Keeps path in imagePaths under its slot, in place of the slot's earlier photo.
	 */
	private void setImagePath(int slot, String path) {
		// Grows the vector with null entries so that slot can be set directly. For example, size 1
		// and slot 3 give size 4, with slots 1 and 2 null.
		if (imagePaths.size() <= slot) {
			imagePaths.setSize(slot + 1);
		}
		imagePaths.set(slot, path);
	}

	/**
	 * Asks the camera app to write the photo into a new timestamped JPEG at the root of external
	 * storage. Because of EXTRA_OUTPUT the result's Intent may carry no image, so
	 * cameraCapturePending tells onActivityResult to read cameraImageFile instead. index is passed
	 * on as the request code.
	 */
	private void openCamera(int index) {

		cameraCapturePending = true;
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImageFile = new File(Environment
				.getExternalStorageDirectory()
				+ File.separator + ImageUtils.getTimestamp() + ".jpg");
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cameraImageFile));
		startActivityForResult(takePictureIntent, index);

	}

	/**
	 * Opens HelpActivity with the "FrameHelp" extra. The View may be null, as when
	 * onActivityResult calls it.
	 */
	public void showHelp(View v) {
		Intent helpIntent = new Intent(BirthdayFrameEditActivity.this,
				HelpActivity.class);
		helpIntent.putExtra("FrameHelp", true);
		startActivity(helpIntent);
	}

	/**
	 * Offers gallery or camera for one target, whose request code is index. The popup opens at the
	 * touch point and is centred horizontally on x. For example, with editingLayout at x 0, a
	 * touch at 300 and a popup 200 pixels wide, the left edge lands at 200 and the top at the
	 * touch's y.
	 */
	private void showImagePickPopup(ViewGroup vg, float x, float y,
			final int index) {

		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		popupWindow = new PopupWindow(this, null,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = LayoutInflater.from(this);
		// vg is used only for layout parameters while inflating. The view is not attached to it.
		View popupLayout = inflater.inflate(
				R.layout.add_collage_items_popup_layout, vg, false);

		// Measured with no size limit so the popup's own width is known before it is shown, which
		// the centring needs.
		final int MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(100,
				View.MeasureSpec.UNSPECIFIED);
		popupLayout.measure(MEASURE_SPEC, MEASURE_SPEC);

		popupWindow.setContentView(popupLayout);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		popupWindow.showAtLocation(editingLayout, Gravity.NO_GRAVITY,
				(int) ((editingLayout.getX()) + x)
						- (popupLayout.getMeasuredWidth() >> 1),
				(int) ((editingLayout.getY()) + y));

		((ImageView) popupLayout.findViewById(R.id.popupGalleryButtonimageView))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Both flags are cleared so that onActivityResult routes the result by its
						// request code alone.
						galleryPickPending = false;
						collagePickPending = false;
						openGallery(index);
						popupWindow.dismiss();
					}
				});

		((ImageView) popupLayout.findViewById(R.id.popupCameraButtonimageView))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						galleryPickPending = false;
						collagePickPending = false;
						openCamera(index);
						popupWindow.dismiss();
					}
				});

	}


	/**
	 * Sends the photo to CropActivity with the given request code. It uses the camera file if a
	 * capture is pending, otherwise the file behind the returned Uri. With index 200 the crop
	 * result returns to onActivityResult, which reads CropActivity.croppedBitmap and
	 * croppedImagePath.
	 */
	public void cropImageResult(int index, Intent data) {
		if (cameraCapturePending) {
			Intent intent = new Intent(getApplicationContext(),
					CropActivity.class);
			intent.putExtra("image", cameraImageFile.getAbsolutePath());
			startActivityForResult(intent, index);
			// Cleared here as well, and onActivityResult clears it again at its end.
			cameraCapturePending = false;
		} else {
			Intent intent = new Intent(getApplicationContext(),
					CropActivity.class);
			intent.putExtra("image", ImageUtils.getPathFromUri(
					BirthdayFrameEditActivity.this, data.getData()));
			startActivityForResult(intent, index);
		}
	}
	
	/**
	 * Loads the photo returned by the external editor as the new main image. Like onCreate's
	 * timer, it works on a Timer thread after 200 ms, between the show and dismiss of a progress
	 * dialog, then ends the looper and cancels the timer. It needs manual mode, since the result
	 * is cast to MainCollageView.
	 */
	public void loadScaledBitmap(final String path) {
		final ProgressDialog progressDialog = new ProgressDialog(
				BirthdayFrameEditActivity.this,
				0);
		final Timer dialogTimer = new Timer();
		dialogTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Looper.prepare();

				BirthdayFrameEditActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						progressDialog.setCancelable(true);
						progressDialog.setMessage("");
						progressDialog.show();

					}
				});
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				// The bounds are 70 percent of the display, for example 756 by 1344 on a 1080 by
				// 1920 screen. A null bitmap leaves the main image unchanged, but the dialog is
				// still dismissed.
				final Bitmap workingBitmap = ImageUtils.decodeScaledBitmap(path, (int) (displayMetrics.widthPixels *0.7f), (int) (displayMetrics.heightPixels * 0.7f));
				if(workingBitmap != null){
					BirthdayFrameEditActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((MainCollageView) currentCollageView).setMainImage(workingBitmap, path, CollageConfig.frameImageLocations[selectedLocationIndex][0], CollageConfig.frameImageLocations[selectedLocationIndex][1], true);
						}
					});
				}
				
				BirthdayFrameEditActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});

				Looper.myLooper().quit();
				Looper.loop();
				dialogTimer.cancel();
			}
		}, 200);
	}

	/**
	 * Routes every result. The editor result (56139) is checked first. After that, only for
	 * RESULT_OK, the first matching case wins in this order: 1000, collagePickPending,
	 * galleryPickPending, 2000, 100, 200, a pending camera capture, and finally a predefined slot
	 * whose index is the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor's output Uri arrives under "extra-output-uri". A missing Intent, Uri or file
		// path is ignored.
		if(requestCode == 56139 && data != null){
		    Uri editedMediaUri = data.getParcelableExtra("extra-output-uri");
		    Log.d("image aviary ", " "+editedMediaUri);
		    if(editedMediaUri != null){
		    	String path = ImageUtils.getPathFromUri(getApplicationContext(), editedMediaUri);
		    	if(path != null){
		    		loadScaledBitmap(path);
		    	
		    	}    
		    }
		}
		
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				// The main photo is cropped first. CropActivity then answers under 200, which is
				// handled further down.
				cropImageResult(200, data);

			} else if (collagePickPending) {
				// Crops the new image under request 100. When that result returns, overlayView's
				// frame is reset and the collage background turns transparent.
				if (cameraCapturePending) {
					Intent intent = new Intent(getApplicationContext(),
							CropActivity.class);
					intent.putExtra("image", cameraImageFile.getAbsolutePath());
					startActivityForResult(intent, 100);
					cameraCapturePending = false;
				} else {
					Intent intent = new Intent(getApplicationContext(),
							CropActivity.class);
					intent.putExtra("image", ImageUtils.getPathFromUri(
							BirthdayFrameEditActivity.this, data.getData()));
					startActivityForResult(intent, 100);
				}

				collagePickPending = false;
			} else if (galleryPickPending) {

				// The picked image's file path goes to the top overlay's setFrame, with resource 0
				// in place of a drawable.
				editingOverlayView.setFrame(ImageUtils.getPathFromUri(
						BirthdayFrameEditActivity.this, data.getData()), 0,
						false);

				galleryPickPending = false;

			} else if (requestCode == 2000) {
				// currentCollageView must be one of the custom frame views here. Each of them
				// fills its clicked window, and the cast to MultiFrameView reads that window's
				// index.
				if (cameraCapturePending) {

					if (currentCollageView instanceof OneFrameView) {
						((OneFrameView) currentCollageView).setImage(
								cameraImageFile.getAbsolutePath(), false);
					} else if (currentCollageView instanceof TwoFrameView) {
						((TwoFrameView) currentCollageView).setImage(
								cameraImageFile.getAbsolutePath(), false);
					} else if (currentCollageView instanceof ThreeFrameView) {
						((ThreeFrameView) currentCollageView).setImage(
								cameraImageFile.getAbsolutePath(), false);
					} else if (currentCollageView instanceof FourFrameView) {
						((FourFrameView) currentCollageView).setImage(
								cameraImageFile.getAbsolutePath(), false);
					} else if (currentCollageView instanceof FiveFrameView) {
						((FiveFrameView) currentCollageView).setImage(
								cameraImageFile.getAbsolutePath(), false);
					}

					cameraCapturePending = false;
					// The path is kept under the clicked window, so a later rebuild puts
					// imagePaths.get(i) back into slot i.
					setImagePath(((MultiFrameView) currentCollageView).getClickedFrameIndex(),
							cameraImageFile.getAbsolutePath());
				} else {

					if (currentCollageView instanceof OneFrameView) {
						((OneFrameView) currentCollageView).setImage(ImageUtils
								.getPathFromUri(BirthdayFrameEditActivity.this,
										data.getData()), false);
					} else if (currentCollageView instanceof TwoFrameView) {
						((TwoFrameView) currentCollageView).setImage(ImageUtils
								.getPathFromUri(BirthdayFrameEditActivity.this,
										data.getData()), false);
					} else if (currentCollageView instanceof ThreeFrameView) {
						((ThreeFrameView) currentCollageView).setImage(ImageUtils
								.getPathFromUri(BirthdayFrameEditActivity.this,
										data.getData()), false);
					} else if (currentCollageView instanceof FourFrameView) {
						((FourFrameView) currentCollageView).setImage(ImageUtils
								.getPathFromUri(BirthdayFrameEditActivity.this,
										data.getData()), false);
					} else if (currentCollageView instanceof FiveFrameView) {
						((FiveFrameView) currentCollageView).setImage(ImageUtils
								.getPathFromUri(BirthdayFrameEditActivity.this,
										data.getData()), false);
					}

					setImagePath(((MultiFrameView) currentCollageView).getClickedFrameIndex(),
							ImageUtils.getPathFromUri(BirthdayFrameEditActivity.this, data.getData()));
				}
			} else if (requestCode == 100) {
				overlayView.setFrame(null, 0, false);
				if (collageType.equals("mannualCollage")) {
					currentCollageView.setBackgroundColor(Color.TRANSPARENT);
				} else if (collageType.equals("predefinedCollage")) {
					collageGroup.setBackgroundColor(Color.TRANSPARENT);
				}
			} else if (requestCode == 200) {
				// Only a MainCollageView takes the cropped bitmap, placed at the image location of
				// the current frame.
				if (currentCollageView instanceof MainCollageView) {
					((MainCollageView) currentCollageView).setMainImage(CropActivity.croppedBitmap, CropActivity.croppedImagePath, CollageConfig.frameImageLocations[selectedLocationIndex][0], CollageConfig.frameImageLocations[selectedLocationIndex][1], true);
				}
				
				
				// The help screen opens once, after the first cropped main photo. The preference
				// is then set to true and stays that way.
				if (!(Boolean) PreferenceHelper.getValue(this,
						PreferenceHelper.KEY_FRAME_HELP_SHOWN)) {
					showHelp(null);
					PreferenceHelper.setValue(this,
							PreferenceHelper.KEY_FRAME_HELP_SHOWN,
							true);
				}
		
			} else if (cameraCapturePending) {

				// Predefined slot: the request code is the slot index. For example, code 2 fills
				// child 2 and imagePaths entry 2.
				setCollageImage(requestCode, cameraImageFile.getAbsolutePath());
				setImagePath(requestCode, cameraImageFile.getAbsolutePath());
				cameraCapturePending = false;
			} else {
				// Any exception while resolving the Uri or setting the slot is caught and dropped,
				// so the result has no further effect.
				try {
					setCollageImage(
							requestCode,
							ImageUtils.getPathFromUri(BirthdayFrameEditActivity.this,
									data.getData()));
					setImagePath(requestCode, ImageUtils.getPathFromUri(
							BirthdayFrameEditActivity.this, data.getData()));
				} catch (Exception e) {

				}
			}

		} else {
			// If a background crop was pending and got cancelled, the collage turns white again
			// unless overlayView has a background image.
			if (collagePickPending) {
				if (!overlayView.hasBackgroundImage()) {
					if (collageType.equals("mannualCollage")) {
						currentCollageView.setBackgroundColor(Color.WHITE);
					} else if (collageType.equals("predefinedCollage")) {
						collageGroup.setBackgroundColor(Color.WHITE);
					}

				}
			}
		}

		// Cleared after every result, so a cancelled capture cannot make the next gallery result
		// read the old camera file.
		cameraCapturePending = false;
	}
	
	/**
	 * Back first closes an open tool panel, then the frame picker, and only then asks whether to
	 * leave.
	 */
	@Override
	public void onBackPressed() {
		if(extraToolsParentLayout.getVisibility() == View.VISIBLE){
			extraToolsParentLayout.setVisibility(View.GONE);
			toolsParentLayout.setVisibility(View.VISIBLE);
		}else if(selectFrameMainView.getVisibility()== View.VISIBLE){
			selectFrameMainView.setVisibility(View.GONE);
		}
		else{
			back(null);
		}
	}

	/**
	 * Predefined mode: the collage is complete when every slot holds an image or, for a group with
	 * one child, when the custom frame view reports itself complete. Only this mode shows a toast
	 * when incomplete. Manual mode only needs a collage view, and any other type counts as
	 * incomplete.
	 */
	private boolean isCollageComplete() {
		boolean isComplete = false;
		if (collageType.equals("predefinedCollage")) {
			// More than one child means predefined slots. For example, a three-slot layout with
			// images in slots 0 and 2 but not 1 is incomplete.
			if (collageGroup.getChildCount() > 1) {
				isComplete = true;
				for (int i = 0; i < collageGroup.getChildCount(); i++) {
					if (((SingleImageCollageView) collageGroup
							.getChildAt(i)).getImage() == null) {
						isComplete = false;
					}
				}
			} else {
				isComplete = true;
			}
			// currentCollageView is non-null here only after buildCustomCollage, and then its
			// frame view's own answer replaces the slot check.
			if (currentCollageView != null) {

				if (currentCollageView instanceof OneFrameView) {
					isComplete = ((OneFrameView) currentCollageView)
							.isComplete();
				} else if (currentCollageView instanceof TwoFrameView) {
					isComplete = ((TwoFrameView) currentCollageView)
							.isComplete();
				} else if (currentCollageView instanceof ThreeFrameView) {
					isComplete = ((ThreeFrameView) currentCollageView)
							.isComplete();
				} else if (currentCollageView instanceof FourFrameView) {
					isComplete = ((FourFrameView) currentCollageView)
							.isComplete();
				} else if (currentCollageView instanceof FiveFrameView) {
					isComplete = ((FiveFrameView) currentCollageView)
							.isComplete();
				}

			}

			if (isComplete) {
				return true;
			} else {
				Toast.makeText(this, R.string.collage_not_complete,
						Toast.LENGTH_SHORT).show();
				return false;
			}

		} else if (collageType.equals("mannualCollage")) {
			if (currentCollageView != null) {
				return true;
			} else {
				return false;
			}
		}
		return isComplete;
	}

	/**
	 * Saves or shares a capture of editingLayout that includes the collage and both overlays. A
	 * synthetic touch is first sent to the collage and the top overlay, then completeness is
	 * checked. The capture waits 300 ms behind a progress dialog. Shares reuse one fixed file
	 * name, while saves get a timestamped name.
	 */
	private void saveOrShare(final boolean share) {

		if (collageType.equals("mannualCollage")) {
			// dispatch touch to the collage and overlay views
			MotionEvent motionEvent = MotionEvent
					.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0,
							5363534);

			// One event goes to both views and is recycled only after the second dispatch, because
			// a recycled event must not be used again.
			currentCollageView.dispatchTouchEvent(motionEvent);
			editingOverlayView.dispatchTouchEvent(motionEvent);
			motionEvent.recycle();
			editingLayout.postInvalidate();

		} else if (collageType.equals("predefinedCollage")) {
			// dispatch touch to the collage and overlay views
			MotionEvent motionEvent = MotionEvent
					.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0,
							5363534);

			collageGroup.dispatchTouchEvent(motionEvent);

			editingOverlayView.dispatchTouchEvent(motionEvent);
			motionEvent.recycle();
			editingLayout.postInvalidate();

		}
		if (isCollageComplete()) {
			final ProgressDialog progressDialog = new ProgressDialog(
					BirthdayFrameEditActivity.this, 0);
			progressDialog.setCancelable(true);
			progressDialog
					.setMessage(getResources().getString(R.string.saving_collage));
			progressDialog.show();

			// Posting on editingLayout runs the capture on the UI thread once the delay has
			// passed.
			editingLayout.postDelayed(new Runnable() {

				@Override
				public void run() {

					// The drawing cache is read while enabled and turned off again straight after.
					editingLayout.setDrawingCacheEnabled(true);
					Bitmap bm = Bitmap.createBitmap(editingLayout
							.getDrawingCache());
					editingLayout.setDrawingCacheEnabled(false);

					// The ternary covers the whole concatenation on its right. Sharing gives
					// "MyBirthdayFrame_last_shared.jpg", and saving gives "MyBirthdayFrame" plus
					// the timestamp plus ".jpg".
					ImageUtils
							.saveImage("BirthdayFrame",
									share ? "MyBirthdayFrame_last_shared.jpg" : "MyBirthdayFrame"
											+ ImageUtils.getTimestamp() + ".jpg", bm,
											getApplicationContext(),
											new OnImageSavedListener() {

												@Override
												public void onImageSaved(
														final Uri collagePath) {
													// The dialogs and activity starts are posted to the
													// UI thread, whichever thread calls onImageSaved.
													BirthdayFrameEditActivity.this.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	// Sharing goes straight to the chooser with the
																	// saved Uri. Saving shows a dialog that offers to
																	// share that same Uri.
																	if (share) {
																		Intent sharingIntent = new Intent();
																		sharingIntent
																				.setAction(Intent.ACTION_SEND);
																		sharingIntent
																				.putExtra(
																						Intent.EXTRA_STREAM,
																						collagePath);

																		sharingIntent
																				.putExtra(
																						Intent.EXTRA_TEXT,
																						"");
																		sharingIntent
																				.setType("image/jpeg");
																		startActivity(Intent
																				.createChooser(
																						sharingIntent,
																						getResources()
																								.getString(
																										R.string.share_collage)));
																		progressDialog
																				.dismiss();
																	} else {
																		final Dialog saveDialog = new Dialog(
																				BirthdayFrameEditActivity.this);
																		saveDialog
																				.requestWindowFeature(Window.FEATURE_NO_TITLE);
																		// Cancelling is turned off, so only the dialog's two
																		// buttons can close it.
																		saveDialog
																				.setCancelable(false);
																		saveDialog
																				.getWindow()
																				.setBackgroundDrawable(
																						new ColorDrawable(
																								Color.TRANSPARENT));
																		saveDialog
																				.setContentView(R.layout.save_dialog);

																		// shareButton is bound to imageButtonShareCollage and
																		// shares the saved Uri. laterButton is bound to
																		// imageButtonLater; it shows a loaded interstitial
																		// and closes the dialog.
																		ImageButton shareButton = ((ImageButton) saveDialog
																				.findViewById(R.id.imageButtonShareCollage));

																		shareButton.setOnClickListener(new OnClickListener() {

																					@Override
																					public void onClick(
																							View v) {
																						Intent sharingIntent = new Intent();
																						sharingIntent
																								.setAction(Intent.ACTION_SEND);
																						sharingIntent
																								.putExtra(
																										Intent.EXTRA_STREAM,
																										collagePath);

																						sharingIntent
																								.putExtra(
																										Intent.EXTRA_TEXT,
																										"");
																						sharingIntent
																								.setType("image/jpeg");
																						saveDialog
																								.dismiss();
																						startActivity(Intent
																								.createChooser(
																										sharingIntent,
																										getResources()
																												.getString(
																														R.string.share_collage)));

																					}
																				});

																		ImageButton laterButton = ((ImageButton) saveDialog
																				.findViewById(R.id.imageButtonLater));

																		laterButton.setOnClickListener(new OnClickListener() {

																					@Override
																					public void onClick(
																							View v) {
																						if (interstitialAd
																								.isLoaded()) {
																							interstitialAd
																									.show();
																						}
																						saveDialog
																								.dismiss();
																					}
																				});
																		// The progress dialog closes just before the save
																		// dialog appears, so the two never overlap.
																		progressDialog
																				.dismiss();
																		saveDialog
																				.show();
																	}

																}
															});

												}
											});
				}
			}, 300);
		}
	}

	/**
	 * save and share take a View so they can serve as click callbacks, and they differ only in the
	 * flag they pass.
	 */
	public void save(View v) {
		saveOrShare(false);
	}

	public void share(View v) {
		saveOrShare(true);
	}

	private class SaveCollage extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;
		private boolean saved;
		BirthdayFrameEditActivity activity;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity, 0);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(activity.getResources().getString(
					R.string.saving_collage));

			progressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			return saveCollageInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			finishSave(result);
		}

		protected Void saveCollageInBackground(Void... params) {

			activity.saveCollageToFile();
			return null;
		}

		protected void finishSave(Void result) {
			super.onPostExecute(result);

			if (saved) {
			}
			progressDialog.dismiss();

		}

	}

	private String saveCollageToFile() {
		String root = Environment.getExternalStorageDirectory() + File.separator
				+ "BirthdayFrame";
		File file = new File(root);
		if (!file.exists()) {
			file.mkdirs();
		}

		String fname = "MyBirthdayFrame" + ImageUtils.getTimestamp() + ".jpg";
		File imgFile = new File(root, fname);

		editingLayout.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(editingLayout.getDrawingCache());
		editingLayout.setDrawingCacheEnabled(false);

		ImageUtils.saveImage("BirthdayFrame", "", bm, getApplicationContext(),
				new OnImageSavedListener() {

					@Override
					public void onImageSaved(Uri collagePath) {

					}
				});

		try {
			OutputStream out = new FileOutputStream(imgFile);

			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return imgFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Opens this app's own store page rather than the publisher search.
	 */
	public void rateApp(View v) {
		openStore(true);
	}

	private void openStore(boolean showApp) {
		Intent intent;
		String link;
		try {
			getPackageManager().getPackageInfo("com.android.vending", 0);
			link = showApp ? "market://details?id=" + getClass().getPackage().getName()
					: "market://search?q=pub:Sample+Studio";
		} catch (Exception e) {
			link = showApp ? "https://play.google.com/store/apps/details?id="
					+ getClass().getPackage().getName()
					: "http://play.google.com/store/search?q=pub:Sample+Studio";
		}

		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// The store page is started as a new task, outside this activity's own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(intent);

	}

}
