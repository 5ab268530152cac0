package com.sylato.fragment;

import android.view.View;

import com.sylato.util.PreferenceUtil;

/**
 * Click handler holding its fragment so the home page tip can be hidden.
 */
class MainCameraFragment$8
  implements View.OnClickListener
{
  final MainCameraFragment fragment;

  MainCameraFragment$8(MainCameraFragment mainCameraFragment)
  {
    this.fragment = mainCameraFragment;
  }

  // Hides the home page tip and remembers that it has been seen
  @Override
  public void onClick(View view)
  {
    // Stores false first, so the tip stays off on later entries even if hiding the view fails.
    PreferenceUtil.getInstance().putBoolean("FIRST_ENTER_HOME_PAGE", false);
    // 8 is View.GONE, so the tip also gives up its layout space.
    this.fragment.tipImgView.setVisibility(8);
  }
}
