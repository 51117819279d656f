/*
 * Shows the user's cars as list rows and lets each row remove its car from the account. getView
 * inflates a row or reuses one, then fills it from the CarInfo at that position; null fields are
 * replaced with default values inside the CarInfo itself. It also attaches a delete handler that
 * asks for confirmation first. On confirm, unBindCar sends the request on a background thread.
 * updateRemoveView then runs on the UI thread: it takes the car out of the list, refreshes the
 * rows, and shows the empty-state view once no cars are left. The adapter keeps the caller's list
 * by reference, so the caller sees each removal.
 */
package com.sysavio.echarger.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.CarInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.UnBindCarRequest;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.widget.AlertDialog;

import java.util.List;

public class MyCarAdapter extends BaseAdapter {

    private Context context;
    private List<CarInfo> carList;
    /**
     * view and holder hold only the row being bound in the current getView call, and every call
     * overwrites them.
     */
    private View view;
    private ViewHolder holder;
    /**
     * This holds the car of the last row bound, not of the row a user taps later.
     */
    private CarInfo bindCarInfo;
    /**
     * updateRemoveView makes this empty-state view visible when the last car is removed; nothing
     * in the adapter hides it again.
     */
    private View llNoinfo;

    public MyCarAdapter(Context context, List<CarInfo> carlist, View llNoinfo) {
        super();
        this.context = context;
        this.carList = carlist;
        this.llNoinfo = llNoinfo;
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so getItem and getView, which index carList directly,
        // are not reached for it.
        return carList != null ? carList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so every id after a removed car shifts down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled one is offered; the ViewHolder stored as the tag
        // spares the findViewById lookups on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_mycar, null);
            holder.txtVendorName = (TextView) view.findViewById(R.id.tv_vendorName);
            holder.txtModelName = (TextView) view.findViewById(R.id.tv_modelName);

            holder.txtplateNumber = (TextView) view.findViewById(R.id.tv_plateNumber);
            holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
            holder.txtCurrent = (TextView) view.findViewById(R.id.tv_current);
            holder.txtBatteryCapacity = (TextView) view.findViewById(R.id.tv_batteryCapacity);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        bindCarInfo = carList.get(position);
        // A null field is overwritten in the shared CarInfo, so later readers of the same object
        // get "" instead of null.
        if (bindCarInfo.vendorName == null) {
            bindCarInfo.vendorName = "";
        }
        holder.txtVendorName.setText(bindCarInfo.vendorName);

        if (bindCarInfo.modelName == null) {
            bindCarInfo.modelName = "";
        }
        holder.txtModelName.setText(bindCarInfo.modelName);

        if (bindCarInfo.plateNumber == null) {
            // A missing plate number is stored and shown as "0", while the other missing text
            // fields become empty.
            bindCarInfo.plateNumber = "0";
        }
        if (bindCarInfo.batteryCapacity == null) {
            bindCarInfo.batteryCapacity = "";
        }
        // An empty capacity still shows the label and the kilometre unit, with nothing between
        // them.
        holder.txtBatteryCapacity.setText("续航里程：" + bindCarInfo.batteryCapacity + " 公里");

        holder.txtplateNumber.setText("车牌号:" + bindCarInfo.plateNumber);

        // Comparing from the literal side keeps null flags from throwing. For example, AC "YES"
        // with DC "no" gives the AC-only label, and both "yes" gives the combined label. Both
        // "no", null or any other value falls through to the not-bound label.
        if ("yes".equalsIgnoreCase(bindCarInfo.isACAvailable) && "no".equalsIgnoreCase(bindCarInfo.isDCAvailable)) {
            holder.txtCurrent.setText("交流充电");
        } else if ("no".equalsIgnoreCase(bindCarInfo.isACAvailable) && "yes".equalsIgnoreCase(bindCarInfo.isDCAvailable)) {
            holder.txtCurrent.setText("直流充电");
        } else if ("yes".equalsIgnoreCase(bindCarInfo.isACAvailable) && "yes".equalsIgnoreCase(bindCarInfo.isDCAvailable)) {
            holder.txtCurrent.setText("交流/直流");
        } else {
            holder.txtCurrent.setText("未绑定充电类型");
        }
        // Each bind sets a new listener, replacing the one from the row's earlier use, so a
        // recycled row acts on the car at its current position.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped row's car is kept here, because getView overwrites bindCarInfo for
                // every row it binds.
                final CarInfo tapped = carList.get(position);
                // The cancel listener has an empty body, so only the confirm button leads to a
                // request.
                new AlertDialog(context).builder().setTitle("提示").setMsg("确定移除车辆吗？")
                        .setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确认", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The request carries only userCarID; the tapped CarInfo travels
                                // with it so the result handler removes that same object.
                                final UnBindCarRequest req = new UnBindCarRequest();
                                req.userCarID = tapped.userCarID;
                                unBindCar(req, tapped);
                            }
                        }).show();

            }
        });
        return view;
    }

    /**
     * 解除车辆绑定
     * 
     * @param req
     */
    @SuppressLint("NewApi")
    private void unBindCar(final UnBindCarRequest req, final CarInfo car) {
        // With THREAD_POOL_EXECUTOR this task runs alongside other AsyncTasks instead of queueing
        // behind them. The network call stays in doInBackground, and list and view changes happen
        // in onPostExecute on the UI thread.
        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... arg0) {
                Response response = DelegateFactory.getSvrInstance().removeBindCar(req);
                return response;
            }

            @Override
            protected void onPostExecute(Response result) {
                updateRemoveView(result, car);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private void updateRemoveView(Response data, CarInfo car) {
        // A null response leaves the list unchanged and only reports a server error.
        if (null != data) {
            String code = data.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(code)) {// 移除成功
                ToastUtil.show(context, "已解除绑定");
                // Passing a CarInfo selects List.remove(Object), which matches by equals, not
                // remove(int) by index.
                carList.remove(car);
                notifyDataSetChanged();
                if (carList.size() == 0) {
                    llNoinfo.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other code is shown as the description ResponseCodeType gives for it.
                ToastUtil.show(context, ResponseCodeType.getDescByCode(code));
            }
        } else {
            ToastUtil.show(context, "服务器响应异常");
        }
    }

    private class ViewHolder {

        TextView txtVendorName;
        TextView txtModelName;
        TextView txtCurrent;
        TextView txtplateNumber;
        TextView txtBatteryCapacity;
        ImageView imgDelete;
    }
}
