/*
 * Builds the platform-coin top-up screen. The account and coin balance come from the JSON content
 * of the Nav, while amount choices and payment methods are loaded from the pay config into two
 * grids. An amount is chosen either by tapping a grid cell or by typing into the input, and each
 * path undoes the other, so money holds the latest choice. Submitting checks that an amount and a
 * payment method are chosen, creates an order, and opens the returned URL as a web page. initViews
 * must run before loadPayConfig because the config callback fills the adapters that initViews
 * creates.
 */
package com.tellerel.gamesdk.pager.weal.fragment.pay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellerel.gamesdk.GoodsAdapter;
import com.tellerel.gamesdk.PayRecordApi;
import com.tellerel.gamesdk.PayWayAdapter;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Goods;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.PayConfigBean;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.weal.KyzhWealActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.weight.TitleView;

import java.util.ArrayList;

public class BuyCoinFragment extends BaseFragment {
    /**
     * Shared by onViewCreated, initViews and the close handler; it is set from the arguments
     * before initViews parses its content.
     */
    public Nav nav;
    public TextView accountText, coinText, submitButton;
    public GridView moneyGrid, payWayGrid;
    public EditText moneyInput;

    public PayWayAdapter payAdapter;
    public GoodsAdapter goodsAdapter;
    /**
     * Both lists start empty, so the click handlers and the submit loop see zero items before the
     * config arrives.
     */
    public ArrayList<PayConfigBean.Data.PayMent> payments = new ArrayList<>();
    public ArrayList<Goods> goods = new ArrayList<>();

    /**
     * The amount text sent with the order, either a typed value or a grid cell's name; null or
     * empty means none is chosen.
     */
    public String money;

    public static BuyCoinFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        BuyCoinFragment fragment = new BuyCoinFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_pay"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        nav = (Nav) getArguments().getSerializable("nav");

        TitleView titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        moneyGrid = view.findViewById(CPResourceUtil.getId("gridMoney"));
        payWayGrid = view.findViewById(CPResourceUtil.getId("gridPayWay"));
        moneyInput = view.findViewById(CPResourceUtil.getId("edtMoney"));
        submitButton = view.findViewById(CPResourceUtil.getId("tvSubmit"));
        accountText = view.findViewById(CPResourceUtil.getId("tvAccount"));
        coinText = view.findViewById(CPResourceUtil.getId("tvCoid"));

        titleView.setTitle("平台币充值", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back set pops to the previous fragment; if not, only the weal activity is
                // finished, and under other hosts the tap does nothing.
                if (nav.getBack()) {
                    getFragmentManager().popBackStack();
                } else {
                    if (getActivity() instanceof KyzhWealActivity) {
                        getActivity().finish();
                    }
                }
            }
        });

        initViews();
        loadPayConfig();
        moneyInput.clearFocus();
    }

    public final void loadPayConfig() {
        PayRecordApi.getPayConfig(new RequestListener<PayConfigBean.Data>() {
            @Override
            public void onSuccess(PayConfigBean.Data data) {
                // Each amount string becomes an unselected Goods whose name is the amount shown
                // and later sent.
                goods.clear();
                for (String goodStr : data.getGoods()) {
                    Goods item = new Goods();
                    item.setName(goodStr);
                    item.setSelect(false);
                    goods.add(item);
                }
                // The field is replaced with the server's list; handlers read the field on each
                // click, so they use this new list.
                payments = data.getPayment();

                goodsAdapter.setData(goods);
                payAdapter.setData(payments);
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(getContext(), msg);
            }
        });
    }

    public final void initViews() {
        // nav content must be a JSON object with account and coin keys. toString on a JSON string
        // keeps its quotes, which replace strips: a value abc in quotes becomes abc, while a
        // number such as 100 passes through unchanged.
        JsonObject content = new JsonParser().parse(nav.getContent()).getAsJsonObject();
        String account = content.get("account").toString().replace("\"","");
        String coin = content.get("coin").toString().replace("\"","");
        coinText.setText(coin);
        accountText.setText(account);


        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including the clear done by a grid tap, copies the trimmed text into
                // money and deselects every grid cell; typing 50 sets money to 50 and puts that
                // amount in the button label.
                money = moneyInput.getText().toString().trim();
                submitButton.setText(String.format("确认充值：%s元", moneyInput.getText().toString().trim()));
                for (int i = 0; i < goods.size(); i++) {
                    goods.get(i).setSelect(false);
                }
                goodsAdapter.setData(goods);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        moneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus deselects the grid; losing focus leaves it as is.
                if (hasFocus) {
                    for (int i = 0; i < goods.size(); i++) {
                        goods.get(i).setSelect(false);
                    }
                    goodsAdapter.setData(goods);
                }
            }
        });

        // The watchers above reference goodsAdapter only when they fire, which is after this
        // assignment.
        goodsAdapter = new GoodsAdapter(getContext());
        moneyGrid.setAdapter(goodsAdapter);

        payAdapter = new PayWayAdapter(getContext());
        payWayGrid.setAdapter(payAdapter);

        bindListeners();
    }


    public final void bindListeners() {
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clearing the input fires onTextChanged, which empties money and deselects
                // everything. The selection and money are therefore set only after this call, or
                // they would be wiped.
                moneyInput.setText("");
                moneyInput.clearFocus();
                for (int i = 0; i < goods.size(); i++) {
                    goods.get(i).setSelect(false);
                }
                goods.get(position).setSelect(true);
                goodsAdapter.setData(goods);
                money = goods.get(position).getName();
                submitButton.setText(String.format("确认充值：%s元", money));

            }
        });

        payWayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                for (int i = 0; i < payments.size(); i++) {
                    payments.get(i).setSelect(false);
                }
                // At most one payment stays selected, since every tap first clears them all.
                payments.get(position).setSelect(true);
                payAdapter.setData(payments);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.showL(getContext(), "请选择要充值的金额");
                    return;
                }

                // Scans for a selected payment and keeps the last match; index stays -1 when none
                // is selected.
                int index = -1;
                for (int i = 0; i < payments.size(); i++) {
                    if (payments.get(i).getSelect()) {
                        index = i;
                    }
                }

                if (index == -1) {
                    ToastUtils.showL(getContext(), "请选择充值方式");
                    return;
                }

                // The success value is used as the URL of a web page with this screen's title,
                // opened through NavUtils.
                PayRecordApi.createPayOrder(money, payments.get(index).getType(), new RequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        NavUtils.jumpTo(getActivity(), new Nav.NavBuilder("平台币充值", NavUtils.webPage).setUrl(data).build());
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.showL(getActivity(), msg);
                    }
                });
            }
        });
    }

}
