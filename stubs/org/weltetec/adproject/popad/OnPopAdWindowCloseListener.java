// Stand-in for the ad library's pop-up ad close listener. Callers only pass null and no pop-up ad is
// ever shown, so it declares nothing.
package org.weltetec.adproject.popad;

public interface OnPopAdWindowCloseListener {
}
