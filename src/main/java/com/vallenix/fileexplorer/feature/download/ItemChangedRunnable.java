/*
 * On the UI thread, asks the adapter to rebind the row at the listener's stored position.
 */
package com.vallenix.fileexplorer.feature.download;

class ItemChangedRunnable implements Runnable{
  final ItemChangeListener listener;

  ItemChangedRunnable(ItemChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.adapter.notifyItemChanged(listener.position);
  }
}
