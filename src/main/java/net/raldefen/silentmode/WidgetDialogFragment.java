/*
 * Dialog for creating a quick event from the widget. It offers a profile wheel and a duration
 * wheel, and wires the Cancel, Set and Remove buttons to listeners that use this fragment's
 * repository, handler and durations. Each of those listeners sends message 0 to the handler and
 * then dismisses the dialog, so setHandler must be called before any button is pressed.
 */
package net.raldefen.silentmode;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.raldefen.fbs.dao.EventDao;

public class WidgetDialogFragment extends DialogFragment {

    EventDao repository;
    Handler handler;

    // Quick event durations in minutes
    int[] durations = new int[]{15, 30, 45, 60, 90, 120, 150, 180};

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_dialog, container, false);
        // Fetched before the button listeners that use it are attached below.
        repository = FreeBusySilentMode.getEventDao();
        getDialog().setTitle(getString(R.string.create_quick_event));

        WheelView wheelProfile = (WheelView) view
                .findViewById(R.id.wheel_profile);
        // One visible item per wheel, so each wheel shows only its current choice.
        wheelProfile.setVisibleItems(1);
        ProfileWheelAdapter profileAdapter = new ProfileWheelAdapter(this, getActivity());
        wheelProfile.setViewAdapter(profileAdapter);

        // durationNames must stay parallel to durations: wheel item i stands for durations[i]
        // minutes, so item 4 means 90.
        String durationNames[] = new String[]{
                getString(R.string.duration_15_mins),
                getString(R.string.duration_30_mins),
                getString(R.string.duration_45_mins),
                getString(R.string.duration_1_hour),
                getString(R.string.duration_15_hours),
                getString(R.string.duration_2_hours),
                getString(R.string.duration_25_hours),
                getString(R.string.duration_3_hours)};

        WheelView wheelDuration = (WheelView) view
                .findViewById(R.id.wheel_duration);
        wheelDuration.setVisibleItems(1);

        ArrayWheelAdapter<String> durationAdapter = new ArrayWheelAdapter<String>(
                getActivity(), durationNames);
        durationAdapter.a(32);

        wheelDuration.setViewAdapter(durationAdapter);
        // Index 3 preselects 60 minutes.
        wheelDuration.setCurrentItem(3);

        Button buttonCancel = (Button) view
                .findViewById(R.id.widget_dialog_cancel);
        buttonCancel.setOnClickListener(new CancelClickListener(this));

        Button buttonSet = (Button) view.findViewById(R.id.widget_dialog_set);
        // The Set listener gets both wheels so it can read their current items when clicked.
        buttonSet.setOnClickListener(new WidgetSetClickListener(this, wheelProfile, wheelDuration));

        Button buttonRemove = (Button) view
                .findViewById(R.id.widget_dialog_remove);
        buttonRemove.setOnClickListener(new WidgetRemoveClickListener(this));

        return view;
    }
}
