/*
 * Abstract base fragment pairing BaseFragment with the pull-to-refresh listener callbacks.
 */
package com.talvalio.fragment.base;

import com.android.longzhiye.lib.fragment.BaseFragment;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;

public abstract class TeacherDetailFragment extends BaseFragment implements MyOnRefreshListener {
}
