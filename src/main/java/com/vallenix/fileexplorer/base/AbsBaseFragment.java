/*
 * Base fragment that inflates the layout named by getLayoutResId(), passes the inflated view to
 * initViews from onViewCreated, then calls initData from onActivityCreated, which the fragment
 * lifecycle runs after onViewCreated, so subclasses find their views ready when loading data.
 * shouldInterceptBack() returns false and updateFileList does nothing unless a subclass overrides
 * them.
 */
package com.vallenix.fileexplorer.base;

import ace.FileItem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class AbsBaseFragment extends Fragment {

    public boolean shouldInterceptBack() {
        return false;
    }

    public void updateFileList(List<FileItem> files) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initViews(View view);

    protected abstract int getLayoutResId();


}
