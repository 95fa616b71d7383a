/*
 * Gives subclasses the application's ConfigurationManager and DataManager through the hosting
 * activity, and keeps a permission-waiting flag that callers can set and read.
 */
package pt.telnetec.fiberbox.ui.fragments;

import androidx.fragment.app.Fragment;

import pt.telnetec.fiberbox.FiberApplication;
import pt.telnetec.fiberbox.configs.ConfigurationManager;
import pt.telnetec.fiberbox.managers.DataManager;

public class BaseFragment extends Fragment {

    protected boolean waitingForPermission = false;

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so these
     * getters work only while it is attached.
     */
    ConfigurationManager getConfigurationManager() {
        return ((FiberApplication) requireActivity().getApplication()).getConfigurationManager();
    }

    public DataManager getDataManager() {
        return ((FiberApplication) requireActivity().getApplication()).getDataManager();
    }

    public void setWaitingForPermission(boolean waitingForPermission) {
        this.waitingForPermission = waitingForPermission;
    }

    public boolean isWaitingForPermission() { return waitingForPermission; }
}
