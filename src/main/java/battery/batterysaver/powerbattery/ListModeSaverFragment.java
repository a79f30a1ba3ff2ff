/*
 * Shows the saved power-saving modes in a list and lets the user add new ones. onCreateView
 * inflates the view and builds the database helper. onStart then reads every mode from that helper
 * and installs a fresh adapter, so onCreateView must run first. Results of activities started from
 * here come back to onActivityResult, which passes them to the adapter and then refreshes the list
 * by request code.
 */
package battery.batterysaver.powerbattery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ListModeSaverFragment extends Fragment{
    private Button btnAddMode;
    private ListView listviewMode;
    private ListModeApdater modeAdapter;
    private DatabaseHelper dbHelper;
    private List<Mode> listMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_mode_saver, container,false);
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The ad request is always sent; this code only makes the view visible when NetworkUtil
        // reports a connection.
        mAdView.loadAd(adRequest);
        if(NetworkUtil.isOnline(getActivity())){
            mAdView.setVisibility(View.VISIBLE);
        }

        listviewMode = (ListView) view.findViewById(R.id.listMode);
        btnAddMode = (Button) view.findViewById(R.id.addmode);
        btnAddMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),AddModeActivity.class);
                // Request code 2 marks the add screen; because the fragment itself starts it, the
                // result returns to this fragment's onActivityResult.
                startActivityForResult(intent,2);
            }
        });
        dbHelper = new DatabaseHelper(getActivity());
        Log.d("on create", "list mode create");


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment rebuilds the adapter from the
        // current database rows.
        listMode = dbHelper.getListMode();
        modeAdapter = new ListModeApdater(getActivity(), R.layout.mode_item, listMode, dbHelper);
        listviewMode.setAdapter(modeAdapter);
        modeAdapter.notifyDataSetChanged();
        Log.d("onstart", "list mode start");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter sees every result first, whatever its code, before the switch below acts on
        // it.
        modeAdapter.onActivityResult(requestCode,resultCode,data);
        Log.d("request code tra ve",""+requestCode);
        switch (requestCode){
            case 1:
                if(resultCode == Activity.RESULT_OK)
                    modeAdapter.notifyDataSetChanged();
                break;
            case 2:
                if(resultCode == Activity.RESULT_OK){
                   reloadAllData();
                }
                //auto scroll to bottom list
                listviewMode.smoothScrollToPosition(modeAdapter.getCount()-1);
                break;
            case 3:
                if(resultCode == Activity.RESULT_OK){
                    reloadAllData();
                }
            default:break;
        }
    }

    /**
     * Clears and refills the existing adapter instead of replacing it, so the list view keeps the
     * same adapter object.
     */
    public void reloadAllData(){
        listMode = dbHelper.getListMode();
        modeAdapter.clear();
        modeAdapter.addAll(listMode);
        modeAdapter.notifyDataSetChanged();
    }



}
