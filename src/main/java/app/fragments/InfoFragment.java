/*
 * Abstract base whose default handleInfo just calls showInfo, so subclasses only supply the info
 * dialog.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

import app.interfaces.Actionable;
import app.interfaces.Explainable;

public abstract class InfoFragment extends Fragment implements Explainable, Actionable {
	@Override
	public abstract void showInfo();

	@Override
	public void handleInfo() {
		showInfo();
	}
}
