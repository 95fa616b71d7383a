/*
 * Lets the user lay out pipe markers and rectangular masks on a scaled grid, then returns the
 * layout as encoded strings. Pipes arrive in the divs extra as x:y:diameter:type entries and masks
 * in the mask extra as x:y:width:height:1 entries, each separated by semicolons. They are drawn as
 * ImageViews inside the RearrangeableLayout once it has been measured. Positions and sizes pass
 * through scaleFromGrid and scaleToGrid, which convert between grid units,
 * Constants.GRID_PIPE_WIDTH across, and pixels of the layout's current width. Each child carries
 * tags for its kind, pipe type, diameter and zoom flag, and savePipes reads these back to rebuild
 * the strings.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.Item;
import pt.telnetec.fiberbox.ui.adapters.ItemsAdapter;
import pt.telnetec.fiberbox.ui.components.RearrangeableLayout;
import pt.telnetec.fiberbox.ui.components.slider.OnSegmentSelectedListener;
import pt.telnetec.fiberbox.ui.components.slider.SliderSelector;
import pt.telnetec.fiberbox.utils.Utils;

public class GridActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cell-count limits used by drawMasks: a mask whose width is at most COLUMN_COUNT, or whose
     * height is at most ROW_COUNT, has both dimensions multiplied up to grid units.
     */
    public static final int COLUMN_COUNT = 12;
    public static final int ROW_COUNT = 10;

    /**
     * Values of the R.id.viewType tag; savePipes and addMask cast that tag to int and branch on
     * it, so every view added to gridPipes needs one.
     */
    public static final int TYPE_PIPE = 0;
    public static final int TYPE_MASK = 1;

    private static final String TAG = "GridActivity";

    @BindView(R.id.tv_add_pipe)
    TextView textAddPipe;
    @BindView(R.id.tv_add_mask)
    TextView textAddMask;
    @BindView(R.id.rearrangeable_layout)
    RearrangeableLayout gridPipes;
    @BindView(R.id.iv_delete)
    ImageView deletePipe;
    @BindView(R.id.rv_container_types)
    RecyclerView recyclerViewTypes;
    @BindView(R.id.slider_selector)
    SliderSelector slideSelector;

    private ItemsAdapter adapterTypes;
    /**
     * Set by any add, move or removal of a child; onBackPressed reads it to decide whether to ask
     * before leaving.
     */
    private boolean hasChanges = false;
    /**
     * Taken from the launching intent, defaulting to 0 when absent, and handed back unchanged in
     * the result.
     */
    private int maskId;

    /**
     * An empty or null divs or divMask string leaves the grid without pipes or masks, since
     * onCreate draws only non-empty extras.
     */
    public static Intent newInstance(Context context, String divs, String divMask, int maskId) {
        Intent intent = new Intent(context, GridActivity.class);
        intent.putExtra(Constants.EXTRA_DIVS, divs);
        intent.putExtra(Constants.EXTRA_DIV_MASK, divMask);
        intent.putExtra(Constants.EXTRA_MASK_ID, maskId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        ButterKnife.bind(this);

        maskId = getIntent().getIntExtra(Constants.EXTRA_MASK_ID, 0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        textAddPipe.setOnClickListener(this);
        textAddMask.setOnClickListener(this);

        // Sizing waits for the first layout pass because scaleFromGrid reads gridPipes' width,
        // which is 0 before measurement. The height is then set to GRID_PIPE_HEIGHT grid units, so
        // it scales with the width.
        gridPipes.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridPipes.getLayoutParams();
                params.height = scaleFromGrid(Constants.GRID_PIPE_HEIGHT);
                gridPipes.setLayoutParams(params);
                // Posted again so the new height is laid out before stored pipes and masks are
                // converted to pixels and added.
                gridPipes.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getIntent().hasExtra(Constants.EXTRA_DIVS)) {
                            String divsList = getIntent().getStringExtra(Constants.EXTRA_DIVS);
                            if (!TextUtils.isEmpty(divsList)) {
                                drawGrid(divsList);
                            }
                        }
                        if (getIntent().hasExtra(Constants.EXTRA_DIV_MASK)) {
                            String divsList = getIntent().getStringExtra(Constants.EXTRA_DIV_MASK);
                            if (!TextUtils.isEmpty(divsList)) {
                                drawMasks(divsList);
                            }
                        }
                    }
                });
            }
        });

        // The delete icon shows while a child is pressed and hides once it has moved; moves and
        // removals mark the layout as changed.
        gridPipes.setChildPositionListener(new RearrangeableLayout.ChildPositionListener() {
            @Override
            public void onChildDown(View view, Rect position) {
                deletePipe.setVisibility(View.VISIBLE);
            }

            @Override
            public void onChildMoved(View view, Rect from, Rect to) {
                hasChanges = true;
                deletePipe.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onChildRemoved(View view) {
                // With no children left, the add button's label returns from the wording that
                // onClick sets after a pipe is added.
                if (gridPipes.getChildCount() == 0) {
                    textAddPipe.setText(R.string.point_add_pipe);
                }
                hasChanges = true;
            }
        });

        loadPipeList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.grid_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation goes through onBackPressed so unsaved changes still prompt for
            // confirmation.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            // savePipes sets the result and finishes the activity.
            case R.id.action_done: {
                savePipes();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only the dialog's positive button leaves; the negative button just closes the dialog.
        if (hasChanges) {
            new MaterialDialog.Builder(GridActivity.this)
                    .content(R.string.dialog_confirm_leave)
                    .positiveText(R.string.dialog_ok)
                    .negativeText(R.string.dialog_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Calls the superclass directly, because calling onBackPressed here
                            // would show the dialog again.
                            GridActivity.super.onBackPressed();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills the horizontal pipe-type picker and builds the six-segment diameter slider.
     */
    private void loadPipeList() {
        List<Item> items = new LinkedList<>();
        // Listed in the same order as the type codes drawGrid maps to drawables: 0 free, 1
        // occupied, 2 reserved, 3 reserved_x, 4 bad, and any other value bad_x.
        items.add(new Item(R.drawable.ic_grid_free, getString(R.string.point_pipe_free), onCableClick(R.drawable.ic_grid_free)));
        items.add(new Item(R.drawable.ic_grid_occupied, getString(R.string.point_pipe_occupied), onCableClick(R.drawable.ic_grid_occupied)));
        items.add(new Item(R.drawable.ic_grid_reserved, getString(R.string.point_pipe_reserved), onCableClick(R.drawable.ic_grid_reserved)));
        items.add(new Item(R.drawable.ic_grid_reserved_x, getString(R.string.point_pipe_reserved_x), onCableClick(R.drawable.ic_grid_reserved_x)));
        items.add(new Item(R.drawable.ic_grid_bad, getString(R.string.point_pipe_bad), onCableClick(R.drawable.ic_grid_bad)));
        items.add(new Item(R.drawable.ic_grid_bad_x, getString(R.string.point_pipe_bad_x), onCableClick(R.drawable.ic_grid_bad_x)));
        adapterTypes = new ItemsAdapter(this, items);

        // One span in horizontal orientation gives a single scrolling row of types.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerViewTypes.setLayoutManager(mLayoutManager);
        recyclerViewTypes.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTypes.setAdapter(adapterTypes);

        ArrayList<View> views = new ArrayList<>();

        // Must hold at least six entries, one per slider segment below. onClick indexes
        // R.array.pipe_diameter_sizes by the selected segment, so that array needs an entry for
        // each of these six positions.
        String[] pipeDiameters = getResources().getStringArray(R.array.pipe_diameter);
        int padding = (int) Utils.convertDpToPixel(2, getApplicationContext());

        TextView textView1 = new TextView(this);
        textView1.setText(pipeDiameters[0]);
        textView1.setPadding(padding, padding, padding, padding);
        views.add(textView1);

        TextView textView2 = new TextView(this);
        textView2.setText(pipeDiameters[1]);
        textView2.setPadding(padding, padding, padding, padding);
        views.add(textView2);

        TextView textView3 = new TextView(this);
        textView3.setText(pipeDiameters[2]);
        textView3.setPadding(padding, padding, padding, padding);
        views.add(textView3);

        TextView textView4 = new TextView(this);
        textView4.setText(pipeDiameters[3]);
        textView4.setPadding(padding, padding, padding, padding);
        views.add(textView4);

        TextView textView5 = new TextView(this);
        textView5.setText(pipeDiameters[4]);
        textView5.setPadding(padding, padding, padding, padding);
        views.add(textView5);

        TextView textView6 = new TextView(this);
        textView6.setText(pipeDiameters[5]);
        textView6.setPadding(padding, padding, padding, padding);
        views.add(textView6);

        slideSelector.setSelected(false);
        slideSelector.setSegmentViews(views);
        slideSelector.setSegmentSelectedListener(new OnSegmentSelectedListener() {
            @Override
            public void onSegmentSelected(int index) {

            }
        });
    }

    /**
     * Each type item toggles its own selected state and reports it to the adapter by drawable id;
     * onClick later asks the adapter for the selected item.
     */
    private View.OnClickListener onCableClick(final int id) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                adapterTypes.setSelected(id, v.isSelected());
            }
        };
    }

    /**
     * Encodes every child of gridPipes back into the two result strings, then finishes with
     * RESULT_OK.
     */
    private void savePipes() {
        String divs = "";
        String masks = "";

        for (int i = 0; i < gridPipes.getChildCount(); i++) {
            View child = gridPipes.getChildAt(i);
            int type = (int) child.getTag(R.id.viewType);

            // pipes: x:y:diameter:type, masks: x:y:width:height:1
            if (type == TYPE_PIPE) {
                // Pipes are saved by their center in grid units, using the width for the vertical
                // offset as well because pipe bitmaps are square. Integer division truncates, so
                // on a layout twice GRID_PIPE_WIDTH wide, a center at 101 px is stored as 50.
                divs += (child.getLeft() + child.getWidth() / 2) * Constants.GRID_PIPE_WIDTH / gridPipes.getWidth() + ":" + (child.getTop() + child.getWidth() / 2) * Constants.GRID_PIPE_WIDTH / gridPipes.getWidth() + ":" + child.getTag(R.id.diameterSelected) + ":" + child.getTag(R.id.typeSelected) + ";";
            } else if (type == TYPE_MASK) {
                RearrangeableLayout.LayoutParams lp = (RearrangeableLayout.LayoutParams) child.getLayoutParams();
                // Masks are saved by their top-left corner and layout size, each rounded by
                // scaleToGrid, with a constant 1 as the fifth field.
                masks += scaleToGrid(child.getLeft()) + ":" + scaleToGrid(child.getTop()) + ":" + scaleToGrid(lp.width) + ":" + scaleToGrid(lp.height) + ":" + "1" + ";";
            } else {
                Log.w(TAG, "Invalid type " + type);
            }
        }

        Log.d(TAG, "save pipes " + divs + " " + masks);

        Intent intent = new Intent();
        // Drops the trailing semicolon; an empty string passes through as is, so a grid with no
        // children yields empty extras.
        intent.putExtra(Constants.EXTRA_DIVS, TextUtils.isEmpty(divs) ? divs : divs.substring(0, divs.lastIndexOf(";")));
        intent.putExtra(Constants.EXTRA_DIV_MASK, TextUtils.isEmpty(masks) ? masks : masks.substring(0, masks.lastIndexOf(";")));
        intent.putExtra(Constants.EXTRA_MASK_ID, maskId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each semicolon-separated entry is split on colons and drawn on its own; the overload below
     * skips malformed entries.
     */
    private void drawGrid(String string) {
        String[] pos = string.split(";");
        for (String pz : pos) {
            drawGrid(pz.split(":"));
        }
    }

    private void drawGrid(String[] pos) {
        // Only entries with exactly four fields (x, y, diameter and type) are drawn.
        if (pos.length != 4) {
            Log.w(TAG, "Invalid point found in grid " + Arrays.toString(pos) + " skipping it");
            return;
        }

        int left = scaleFromGrid(Utils.safeParseInt(pos[0]));
        int top = scaleFromGrid(Utils.safeParseInt(pos[1]));
        Bitmap btp;
        // Type codes 0 to 4 pick their own drawable; every other value falls back to bad_x.
        switch (Integer.valueOf(pos[3])) {
            case 1:
                btp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_occupied);
                break;
            case 2:
                btp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_reserved);
                break;
            case 3:
                btp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_reserved_x);
                break;
            case 4:
                btp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_bad);
                break;
            case 0:
                btp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_free);
                break;
            default:
                btp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_bad_x);
                break;
        }

        // The bitmap side is the diameter divided by 2.5, in grid units: a diameter of 40 gives 16
        // units, which scaleFromGrid then turns into pixels.
        int w = scaleFromGrid((int)Math.round(Utils.safeParseInt(pos[2]) / 2.5));
        btp = Bitmap.createScaledBitmap(btp, w, w, true);

        RearrangeableLayout.LayoutParams lp = new RearrangeableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The stored coordinates are applied as top and left margins.
        lp.topMargin = top;
        lp.leftMargin = left;

        ImageView item = new ImageView(this);
        item.setLayoutParams(lp);
        item.setImageBitmap(btp);
        item.setTag(R.id.typeSelected, Integer.valueOf(pos[3]));
        item.setTag(R.id.diameterSelected, Utils.safeParseInt(pos[2]));
        item.setTag(R.id.viewType, TYPE_PIPE);
        // Pipes set shouldZoom to true; masks set it to false in addMask.
        item.setTag(R.id.shouldZoom, true);

        gridPipes.addView(item);
    }

    @Override
    public void onClick(View v) {
        // A new mask gets fixed defaults: 210 by 177 grid units, at x 28 and y 18.
        if (v.getId() == R.id.tv_add_mask) {
            addMask(210, 177, 28, 18);
            hasChanges = true;
        } else if (v.getId() == R.id.tv_add_pipe) {
            // A pipe type must be chosen in the picker first; otherwise only a toast is shown and
            // nothing is added.
            final Item adapterItem = adapterTypes.getSelectedItem();
            if (adapterItem == null) {
                Toast.makeText(this, R.string.point_pipe_select_one, Toast.LENGTH_LONG).show();
                return;
            }
            textAddPipe.setText(R.string.point_add_pipe_another);

            RearrangeableLayout.LayoutParams lp = new RearrangeableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A new pipe starts with its top-left corner at the layout's center.
            lp.topMargin = gridPipes.getHeight() / 2;
            lp.leftMargin = gridPipes.getWidth() / 2;

            // The diameter comes from the size array at the slider's current segment, and it sizes
            // the bitmap the same way drawGrid does.
            int diameter = getResources().getIntArray(R.array.pipe_diameter_sizes)[slideSelector.getCurrentPosition()];
            int w = scaleFromGrid((int)Math.round(diameter / 2.5));
            Bitmap btp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), adapterItem.getRefId()), w, w, true);

            ImageView item = new ImageView(this);
            item.setImageBitmap(btp);
            item.setLayoutParams(lp);
            item.setTag(R.id.typeSelected, (int) adapterTypes.getSelectedItemId());
            item.setTag(R.id.diameterSelected, diameter);
            item.setTag(R.id.viewType, TYPE_PIPE);
            item.setTag(R.id.shouldZoom, true);

            gridPipes.addView(item);
            hasChanges = true;
        }
    }

    /**
     * Sizes and coordinates are in grid units; passing -1 for both x and y places the mask at half
     * its own size from the top-left corner.
     */
    private void addMask(int width, int height, int x, int y) {
        Log.d(TAG, "addMask " + width + "," + height + "," + x + "," + y + "," + gridPipes.getWidth() + "," + gridPipes.getHeight());
        RearrangeableLayout.LayoutParams lp = new RearrangeableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.width = scaleFromGrid(width);
        lp.height = scaleFromGrid(height);
        // Any coordinate other than -1 takes this branch, which then shifts the margins by half
        // the mask's size. With a mask 100 px wide and x scaling to 50 px, leftMargin becomes 100.
        if (x != -1 || y != -1) {
            lp.topMargin = scaleFromGrid(y);
            lp.leftMargin = scaleFromGrid(x);

            lp.topMargin += (lp.height / 2);
            lp.leftMargin += (lp.width / 2);
        } else {
            lp.topMargin = lp.height / 2;
            lp.leftMargin = lp.width / 2;
        }

        int thickness = (int) Utils.convertDpToPixel(1, getApplicationContext());
        GradientDrawable shape = new GradientDrawable();
        // Drawn as a filled rectangle with a 1 dp black border, stretched to the view by FIT_XY.
        shape.setColor(0xFFE8F85B);
        shape.setStroke(thickness, Color.BLACK);
        shape.setSize(lp.width, lp.height);

        ImageView item = new ImageView(this);
        item.setImageDrawable(shape);
        item.setLayoutParams(lp);
        item.setScaleType(ImageView.ScaleType.FIT_XY);
        item.setTag(R.id.viewType, TYPE_MASK);
        item.setTag(R.id.shouldZoom, false);

        // masks are kept before all pipes so they are drawn underneath
        int position = 0;
        // Finds the first non-mask child; if every child is a mask, position ends at the child
        // count and the mask is appended.
        for (position = 0; position < gridPipes.getChildCount(); position++) {
            int type = (int) gridPipes.getChildAt(position).getTag(R.id.viewType);
            if (type != TYPE_MASK) {
                break;
            }
        }

        gridPipes.addView(item, position);
    }

    /**
     * Reads the x, y, width and height fields of each entry; the fifth field is never read.
     */
    private void drawMasks(String string) {
        Log.d(TAG, "drawMasks " + string);
        String[] masks = string.split(";");

        for (String mask : masks) {
            // A parse failure or missing field skips only that entry and logs a warning.
            try {
                String[] pos = mask.split(":");
                int width, height;

                width = Integer.parseInt(pos[2]);
                height = Integer.parseInt(pos[3]);
                // Because the test uses or, one small dimension scales both. Width 3 and height 2
                // become 78 and 44 grid units, while width 210 and height 177 stay as they are.
                if (width <= COLUMN_COUNT || height <= ROW_COUNT) {
                    width = width * 26;
                    height = height * 22;
                }

                addMask(width, height, Integer.parseInt(pos[0]), Integer.parseInt(pos[1]));
            } catch (Exception e) {
                Log.w(TAG, "Problem adding mask", e);
            }
        }
    }

    /**
     * Converts grid units to pixels using the layout's current width, computed in float and
     * rounded; before layout the width is 0, so every result is 0.
     */
    private int scaleFromGrid(int size) {
        return Math.round((float) size * gridPipes.getWidth() / Constants.GRID_PIPE_WIDTH);
    }

    /**
     * Converts pixels to grid units, the inverse of scaleFromGrid, so it also depends on the
     * layout having been measured.
     */
    private int scaleToGrid(int size) {
        return Math.round((float) size * Constants.GRID_PIPE_WIDTH / gridPipes.getWidth());
    }

    @Override
    String getAnalyticsScreenName() {
        return "PipesScreen";
    }
}
