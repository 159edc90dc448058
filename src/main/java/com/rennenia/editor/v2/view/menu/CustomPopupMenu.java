/*
 * Builds an anchored popup menu on AppCompat's MenuBuilder and MenuPopupHelper. Callers fill the
 * menu from getMenu() and then call show(). The instance registers itself as the builder's
 * callback, so item selections reach the optional MenuItemClickListener. Opening a submenu shows a
 * second popup on the same anchor view. The forceShowIcon setting is applied to both the main
 * popup and submenu popups.
 */
package com.rennenia.editor.v2.view.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;

public class CustomPopupMenu implements MenuBuilder.Callback, MenuPresenter.Callback{
	private MenuBuilder menu;
	private MenuPopupHelper popupHelper;

	private View anchorView;
	private MenuItemClickListener itemClickListener;
	private Context context;
	private boolean forceShowIcon;

	public CustomPopupMenu(Context context, View anchor, int gravity, boolean forceShowIcon) {
		this(context, anchor, gravity, R.attr.listPopupWindowStyle, R.style.Widget_AppCompat_ListPopupWindow, forceShowIcon);
	}

	public CustomPopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes, boolean forceShowIcon) {
		this.context = context;
		this.forceShowIcon = forceShowIcon;
		menu = new MenuBuilder(context);
		// Registering this object as the callback is what routes item selection and submenu
		// opening to onMenuItemSelected and onOpenSubMenu.
		menu.setCallback(this);
		this.anchorView = anchor;
		popupHelper = new MenuPopupHelper(context, menu, anchor, false, popupStyleAttr, popupStyleRes);
		popupHelper.setForceShowIcon(forceShowIcon);
		popupHelper.setGravity(gravity);
	}

	public Menu getMenu(){
		return menu;
	}

	public void show() {
		popupHelper.show();
	}

	@Override
	public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {

	}

	@Override
	public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
		// With no listener set this returns false, so the builder treats the item as unhandled;
		// otherwise the listener's result decides.
		return itemClickListener != null && itemClickListener.onMenuItemClick(item);
	}

	@Override
	public void onMenuModeChange(MenuBuilder menu) {

	}

	@Override
	public boolean onOpenSubMenu(MenuBuilder subMenu) {
		// A null submenu is reported as unhandled.
		if (subMenu == null) {
			return false;
		}

		// A submenu with no visible items counts as handled but shows nothing, which avoids an
		// empty popup.
		if (!subMenu.hasVisibleItems()) {
			return true;
		}

		// The submenu popup uses the helper's default style and gravity rather than those given to
		// the constructor, but keeps the icon setting.
		MenuPopupHelper cascadingMenuPopup = new MenuPopupHelper(context, subMenu, anchorView);

		cascadingMenuPopup.setForceShowIcon(forceShowIcon);
		cascadingMenuPopup.show();
		return true;
	}

	public void setOnDismissListener(DismissListener dismissListener) {

	}

	public interface MenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}

	public interface DismissListener {
	}

	public void setOnMenuItemClickListener(MenuItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
