package pt.telnetec.fiberbox.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.ui.adapters.ViewPagerAdapter;

/**
 * The masks tab of a chamber: one MasksPointFragment page per mask, A to D, kept in this
 * fragment's child fragment manager.
 */
public class MasksFragment extends Fragment {

    private static final String ARG_SUB_TAB = "extra_sub_tab";

    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private Unbinder unbinder;
    private ViewPagerAdapter adapter;

    /**
     * subTab is the mask page to open first, -1 for none.
     */
    public static MasksFragment newInstance(int subTab) {
        Bundle args = new Bundle();
        args.putInt(ARG_SUB_TAB, subTab);
        MasksFragment fragment = new MasksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_masks, container, false);
        unbinder = ButterKnife.bind(this, view);

        adapter = new ViewPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < Constants.MASK_LETTERS.length; i++) {
            adapter.addFragment(MasksPointFragment.newInstance(i), Constants.MASK_LETTERS[i]);
        }
        viewPager.setAdapter(adapter);
        // every page stays alive, so saving the chamber goes through all of them
        viewPager.setOffscreenPageLimit(Constants.MASK_LETTERS.length);
        tabLayout.setupWithViewPager(viewPager);

        int subTab = getArguments() != null ? getArguments().getInt(ARG_SUB_TAB, -1) : -1;
        if (savedInstanceState == null && subTab != -1) {
            viewPager.setCurrentItem(subTab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // the chamber's menu depends on the cables of the page shown
                requireActivity().invalidateOptionsMenu();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void reloadData(ChamberComplete chamber) {
        for (int i = 0; i < adapter.getCount(); i++) {
            MasksPointFragment page = (MasksPointFragment) adapter.getItem(i);
            if (page.getView() != null) {
                page.reloadData(chamber);
            }
        }
    }

    /**
     * Each page writes its mask into the chamber, which it hands on to the next.
     */
    public ChamberComplete saveChamber(ChamberComplete chamber) {
        for (int i = 0; i < adapter.getCount(); i++) {
            chamber = ((MasksPointFragment) adapter.getItem(i)).saveChamber(chamber);
        }
        return chamber;
    }

    /**
     * The chamber screen hands every permission result here; the page waiting for it gets it.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).isWaitingForPermission()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
