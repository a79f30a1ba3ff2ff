/*
 * Binds each Mode to a list row with an icon, name, description, an active radio button and edit
 * and delete buttons, and handles their clicks. The radio is checked for the id stored under
 * "app_pref" in the "app_pref" preferences, defaulting to 1. Activating a mode goes through
 * SettingHelper, then notifyDataSetChanged rebinds every row. A row tap opens ViewModeActivity
 * with request code 1; edit opens EditHardModeActivity for ids 1 to 4 and
 * EditCustomizeModeActivity otherwise, with code 3. Delete asks for confirmation, then removes the
 * mode from the database and from the list.
 */
package battery.batterysaver.powerbattery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.List;

public class ListModeApdater extends ArrayAdapter<Mode> {
    Activity context = null;
    List<Mode> listMode = null;
    /**
     * Overwritten on every bind with the stored active id and by every click handler, so it only
     * holds the latest value.
     */
    private int selectedModeId = 0;
    int layoutId;
    SettingHelper settingHelper;
    /**
     * Static, so each new adapter replaces the instance all adapters use.
     */
    private static SharedPreferences appPrefs;
    private DatabaseHelper dbHelper;
    /**
     * Tints the radio button white when disabled and yellow when enabled.
     */
    ColorStateList colorStateList;

    public ListModeApdater(Activity context, int layoutId, List<Mode> list, DatabaseHelper db) {
        super(context, layoutId, list);
        this.context = context;
        this.layoutId = layoutId;
        listMode = list;
        dbHelper = db;
        appPrefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},//disabled
                        new int[]{android.R.attr.state_enabled}//enabled
                },
                new int[]{
                        Color.WHITE,//disabled
                        Color.YELLOW//enabled
                }
        );
        settingHelper = SettingHelper.getInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            mView = layoutInflater.inflate(layoutId, null);
        }

        Mode m = listMode.get(position);
        ImageView avatarMode = (ImageView) mView.findViewById(R.id.avatarmode);
        TextView tvModeName = (TextView) mView.findViewById(R.id.mode_name);
        TextView tvDesMode = (TextView) mView.findViewById(R.id.des_mode);
        Button btnEdit = (Button) mView.findViewById(R.id.edit);
        Button btnDelete = (Button) mView.findViewById(R.id.delete);
        final AppCompatRadioButton btnActive = (AppCompatRadioButton) mView.findViewById(R.id.activemode);
        String desMode;

        int idMode = m.getId();

        // Ids 1 to 4 get their own icon and description; every other id is shown as a custom mode.
        switch (idMode) {
            case 1:
                avatarMode.setBackgroundResource(R.drawable.current_mode);
                desMode = context.getString(R.string.current_mode);
                break;
            case 2:
                avatarMode.setBackgroundResource(R.drawable.long_mode);
                desMode = context.getString(R.string.long_mode);
                break;
            case 3:
                avatarMode.setBackgroundResource(R.drawable.night_mode);
                desMode = context.getString(R.string.night_mode);
                break;
            case 4:
                avatarMode.setBackgroundResource(R.drawable.general_mode);
                desMode = context.getString(R.string.general_mode);
                break;
            default:
                avatarMode.setBackgroundResource(R.drawable.custom_mode);
                desMode = context.getString(R.string.custom_mode);
                break;

        }
        tvModeName.setText(m.getName());
        tvDesMode.setText(desMode);
        // built-in modes (ids 1-4) cannot be deleted
        if (idMode == 1 || idMode == 2 || idMode == 3 || idMode == 4) {
            btnDelete.setVisibility(View.GONE);
        } else {
            btnDelete.setVisibility(View.VISIBLE);
        }

        btnActive.setTag(m.getId());
        mView.setTag(m.getId());
        btnDelete.setTag(m.getId());
        btnEdit.setTag(m.getId());

        btnActive.setSupportButtonTintList(colorStateList);
        // If no active id has been stored, mode 1 shows as active.
        selectedModeId = appPrefs.getInt("app_pref", 1);

        btnActive.setChecked((int) btnActive.getTag() == selectedModeId);

        // The parent's context is cast to Activity so results come back to the screen hosting the
        // list.
        final Context mContext = parent.getContext();

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListModeApdater.this.notifyDataSetChanged();
                Intent intent = new Intent(context, ViewModeActivity.class);
                intent.putExtra("modeId", (int) v.getTag());
                ((Activity) mContext).startActivityForResult(intent, 1);

            }
        });

        btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order is apply, save the id, then start the schedule; a ParseException from
                // scheduling is only logged and the toast still shows. The mode is looked up in
                // this adapter's list.
                selectedModeId = (int) v.getTag();
                Mode m = getModeById(selectedModeId);
                settingHelper.activeSaverMode(m);
                settingHelper.saveActiveModeID(m.getId());
                try {
                    settingHelper.startScheduleMode(m);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ListModeApdater.this.notifyDataSetChanged();
                Toast.makeText(context, m.getName() + " " + context.getString(R.string.notify_active), Toast.LENGTH_SHORT).show();

            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedModeId = (int) v.getTag();
                Intent intent = null;
                // Ids 1 to 4 open the screen that edits only the schedule.
                if (selectedModeId == 1 || selectedModeId == 2 || selectedModeId == 3 || selectedModeId == 4) {
                    intent = new Intent(mContext, EditHardModeActivity.class);
                } else {
                    intent = new Intent(mContext, EditCustomizeModeActivity.class);
                }

                intent.putExtra("modeId", (int) v.getTag());
                ((Activity) mContext).startActivityForResult(intent, 3);

            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedModeId = (int) v.getTag();
                // m is fixed here, before the dialog opens.
                final Mode m = getModeById(selectedModeId);

                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Alert!");
                alert.setMessage("Are you sure to delete record");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The YES handler deletes m, the mode whose button opened the dialog; rows
                        // bound meanwhile reset selectedModeId.
                        boolean result = dbHelper.deleteMode(m.getId());
                        dialog.dismiss();
                        // The list is changed only when the database reports the delete succeeded.
                        if (result) {
                            Toast.makeText(context, m.getName() + " " + context.getString(R.string.notify_delete), Toast.LENGTH_SHORT).show();
                            removeItemListModeById(m.getId());
                            ListModeApdater.this.notifyDataSetChanged();
                        }
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();

            }
        });
        return mView;
    }


    /**
     * Linear search over the current list; returns null when no mode has the id.
     */
    public Mode getModeById(int id) {
        for (Mode i : listMode) {
            if (i.getId() == id) {
                return i;
            }
        }
        return null;
    }

    public void removeItemListModeById(int id) {
        // listMode is the list handed to the ArrayAdapter constructor, which ArrayAdapter keeps as
        // its backing list, so a removal here changes what the list shows after
        // notifyDataSetChanged.
        for (int i = 0; i < listMode.size(); i++) {
            if (listMode.get(i).getId() == id) {
                listMode.remove(i);
            }
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request code; nothing in the adapter changes.
        Log.d("MyAdapter", "onActivityResult" + requestCode);
    }

}
