/*
 * Shows one bus line's ticket calendar and lets the user pick days to buy, then hands the picks to
 * the online payment screen. The line arrives as JSON in the arguments and is parsed in onCreate,
 * which also builds one ticket per calendar day from it. initData fills the header and the
 * calendar, then requests the line's running cycle. The reply marks which days can be bought and
 * only then attaches this fragment as the adapter's click listener. Selecting days keeps a running
 * total, and the buy button is clickable only while at least one ticket is picked and the cycle
 * has loaded.
 */
package com.obvoto.careasy.scheduledbus.busnew.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.adapter.TicketCalendarAdapter;
import com.obvoto.careasy.scheduledbus.busnew.activity.BusTicketOnlinePayActivity;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusTicket;
import com.obvoto.careasy.scheduledbus.busnew.bean.CycleBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.LineCycle;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.TicketCalendar;
import com.obvoto.careasy.scheduledbus.busnew.constant.ScheduledBusUrls;
import com.obvoto.careasy.scheduledbus.busnew.util.BusTicketBuilder;
import com.obvoto.careasy.view.colorcardview.CardView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BusLineBuyTicketFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BusLineBuyTicketFragment extends BaseFragment implements View.OnClickListener, TicketCalendarAdapter.OnTicketClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String extraParam;

    /**
     * Raw argument JSON, kept so the payment screen receives the line exactly as it was passed in
     * rather than re-serialized from the bean.
     */
    private String busLineJson;

    private ImageView shiftImage;
    private TextView singleTimeText;
    private TextView ticketNameText;
    private TextView ticketPriceText;
    private CardView busCardView;
    private TextView dateText;
    private RecyclerView dateRecycler;
    private CardView calendarCard;
    private TextView refundText;
    private BigButton buyTicketButton;

    private NewBusLineBean busLine;

    /**
     * One entry per calendar day, built in onCreate; the cycle reply later flags the buyable ones
     * in place.
     */
    private List<BusTicket> tickets;
    private TicketCalendarAdapter ticketAdapter;
    /**
     * Tickets picked so far, in tap order. Serialized to JSON and sent to the payment activity.
     */
    private List<BusTicket> selectedTickets = new ArrayList<>();
    /**
     * Running sum of the fare for each selected ticket, kept at scale 2; reset only after a
     * completed payment.
     */
    private BigDecimal totalPrice = new BigDecimal("0.00");

    private CycleBean cycleBean;
    /**
     * The two flags gate the buy button together: it is clickable only when a ticket is picked and
     * the cycle reply succeeded.
     */
    private boolean ticketSelected = false;
    private boolean cycleLoaded = false;

    public static BusLineBuyTicketFragment newInstance(String param1, String param2) {
        BusLineBuyTicketFragment fragment = new BusLineBuyTicketFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BusLineBuyTicketFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            busLineJson = getArguments().getString(ARG_PARAM1);
            busLine = JsonUtils.getGson().fromJson(busLineJson, NewBusLineBean.class);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
        // Without arguments, or when the JSON does not parse into a bean, the host activity is
        // finished. tickets then stays null, so initData returns early while the finish takes
        // effect.
        if(busLine == null){
            getActivity().finish();
        }else{
            // The ticket list exists only when the bean parsed, so later code that iterates
            // tickets relies on busLine being non-null.
            tickets = BusTicketBuilder.buildTickets(this.busLine);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scheduledbus_buy_ticket_fragment, container, false);
    }

    @Override
    protected void initView() {
        View view = getView();
        shiftImage = view.findViewById(R.id.bus_shift_image);
        singleTimeText = view.findViewById(R.id.single_time_tv);
        ticketNameText = view.findViewById(R.id.ticket_name_tv);
        ticketPriceText = view.findViewById(R.id.ticket_price_tv);
        busCardView = view.findViewById(R.id.bus_card_view);
        dateText = view.findViewById(R.id.date_tv);
        dateRecycler = view.findViewById(R.id.date_recycler);
        calendarCard = view.findViewById(R.id.calendar_card);
        refundText = view.findViewById(R.id.refund_tv);
        refundText.setOnClickListener(this);
        buyTicketButton = view.findViewById(R.id.buy_ticket_btn);
        buyTicketButton.setOnClickListener(this);
        // The first call can run before the cycle has loaded, so cycleLoaded is still false and
        // the button starts disabled.
        buyTicketButton.setThisClickable(ticketSelected && cycleLoaded);
    }

    @Override
    protected void initData() {
        if(busLine == null){
            return;
        }
        ticketNameText.setText(StringDefaults.orDash(busLine.getName()));
        String ticketPrice = busLine.getFares();
        // The fare string is shown as given, without parsing; parsing into BigDecimal happens only
        // when a day is tapped.
        ticketPriceText.setText(String.format(getString(R.string.bus_line_ticket_fee_format), ticketPrice));

        TicketCalendar currentDate = BusTicketBuilder.currentCalendar();
        dateText.setText(getString(R.string.scheduledbus_date_format, currentDate.getYear(), currentDate.getMonth()));
        ticketAdapter = new TicketCalendarAdapter(this.tickets, this.getContext());
        // No listener yet, so taps are ignored until loadLineModel has marked the buyable days and
        // attaches this fragment.
        ticketAdapter.setListener(null);
        dateRecycler.setAdapter(ticketAdapter);
        loadLineModel();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.buy_ticket_btn){
            if(selectedTickets.isEmpty()){
                CommonUtils.showToast(getContext(), R.string.scheduledbus_choose_ticket);
            }else{
                Intent intent = new Intent(getContext(), BusTicketOnlinePayActivity.class);
                // The selection travels as a JSON array next to the original line JSON and the
                // total as a plain decimal string such as "25.00".
                String tickets = new Gson().toJson(selectedTickets);
                intent.putExtra("bus_line_bean", busLineJson);
                intent.putExtra("bus_ticket_list", tickets);
                intent.putExtra("bus_tickets_price", totalPrice.toString());
                // Request code 111 is the one onActivityResult checks before clearing the
                // selection.
                startActivityForResult(intent, 111);
            }
        }else if(view.getId() == R.id.refund_tv){
            RefundRuleDialog.getInstance().show(getActivity().getFragmentManager(), "");
        }
    }

    @Override
    public void onTicketSelected(int position, BusTicket ticket) {
        selectedTickets.add(ticket);
        String ticketPrice = busLine.getFares();
        // A fare that is not a decimal string makes the BigDecimal constructor throw
        // NumberFormatException here.
        BigDecimal price = new BigDecimal(ticketPrice);
        // Each pick adds one fare. With fares "12.5", two picks give 0.00 + 12.5 = 12.50, then
        // 25.00.
        totalPrice = totalPrice.add(price).setScale(2, BigDecimal.ROUND_HALF_UP);
        buyTicketButton.setText(getString(R.string.scheduledbus_buy_ticket_format, totalPrice.toString()));
        if(selectedTickets.size() > 0){
            ticketSelected = true;
            buyTicketButton.setThisClickable(ticketSelected && cycleLoaded);
        }
    }

    @Override
    public void onTicketDeselected(int position, BusTicket ticket) {
        // Removal uses BusTicket.equals, so the same instance or an equal one is taken out of the
        // list.
        selectedTickets.remove(ticket);
        String ticketPrice = busLine.getFares();
        BigDecimal price = new BigDecimal(ticketPrice);
        // Subtracts the same fare that selection added. For example 25.00 - 12.5 = 12.50, which
        // keeps the total in step with the list size.
        totalPrice = totalPrice.subtract(price).setScale(2, BigDecimal.ROUND_HALF_UP);
        buyTicketButton.setText(getString(R.string.scheduledbus_buy_ticket_format, totalPrice.toString()));
        if(selectedTickets.size() <= 0){
            // With nothing left selected, the label drops the price and returns to the plain buy
            // text.
            buyTicketButton.setText(R.string.scheduledbus_buy_ticket);
            ticketSelected = false;
            buyTicketButton.setThisClickable(ticketSelected && cycleLoaded);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed payment resets the selection; a cancelled payment keeps the chosen
        // tickets and total. totalPrice is reset here together with the selection.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if(selectedTickets != null){
                selectedTickets.clear();
            }
            totalPrice = new BigDecimal("0.00");
            if(ticketAdapter != null){
                ticketAdapter.clearSelection();
            }
            ticketSelected = false;
            if(buyTicketButton != null){
                buyTicketButton.setText(R.string.scheduledbus_buy_ticket);
                buyTicketButton.setThisClickable(ticketSelected && cycleLoaded);
            }
        }
    }

    private void applyLineCycle(){
        if(cycleBean != null){
            // The cycle type decides what each cycle entry's content is matched against. NORMAL
            // compares it with a day's weekday string and TEMPORARY with its date string. Any
            // other type, or a null bean, leaves every day's flags as the builder set them.
            if("NORMAL".equals(cycleBean.getLineTemporaryType())){
                markCirculatingWeekTickets();
            }else if("TEMPORARY".equals(cycleBean.getLineTemporaryType())){
                markDateTickets();
            }
        }
    }

    /**
     * For each day, the first cycle entry whose content equals the day's weekday string, ignoring
     * case, makes the day buyable and is attached to it. The break means later duplicate entries
     * are not looked at. Days with no match are left unchanged rather than being set unbuyable.
     */
    private void markCirculatingWeekTickets(){
        for(BusTicket busTicket : tickets){
            if(cycleBean.getLineCirculList() != null){
                for(LineCycle lineCycle : cycleBean.getLineCirculList()){
                    if(busTicket.getCalendar()
                            .getWeekStr()
                            .equalsIgnoreCase(lineCycle.getContent())){
                        busTicket.getCalendar().setCanBuyTicket(true);
                        busTicket.getCalendar().setLineCycle(lineCycle);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Works like the weekday marking, except that each day's date string is compared with the
     * entry content. This suits cycles that list specific dates.
     */
    private void markDateTickets(){
        for(BusTicket busTicket : tickets){
            if(cycleBean.getLineCirculList() != null){
                for(LineCycle lineCycle : cycleBean.getLineCirculList()){
                    if(busTicket.getCalendar()
                            .getDateStr()
                            .equalsIgnoreCase(lineCycle.getContent())){
                        busTicket.getCalendar().setCanBuyTicket(true);
                        busTicket.getCalendar().setLineCycle(lineCycle);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fetches the line's running cycle by lineBaseId. Only a reply with result "success" and a
     * model that parses into a bean enables buying. That path sets cycleLoaded, marks the days,
     * refreshes the adapter and then attaches the click listener.
     */
    private void loadLineModel(){
        Map<String, String> params = new HashMap<>();
        params.put("lineBaseId", busLine.getLineBaseId());
        RequestTask task = new RequestTask(getContext(), null);
        task.setType(0);
        task.execute(ScheduledBusUrls.lineCycleUrl, params);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> header) {
                try{
                    // A missing key makes toString throw NullPointerException, which lands in the
                    // catch below like the explicit null-model throw.
                    String result = data.get("result").toString();
                    String message = data.get("message").toString();
                    if("success".equals(result)){
                        CycleBean bean =
                                JsonUtils.fromJson(data.get("model").toString(), CycleBean.class);
                        if(bean != null){
                            cycleLoaded = true;
                            if(buyTicketButton != null){
                                buyTicketButton.setThisClickable(ticketSelected && cycleLoaded);
                            }
                            cycleBean = bean;
                            applyLineCycle();
                            if(ticketAdapter != null){
                                ticketAdapter.notifyDataSetChanged();
                                // The listener is attached only after the buyable flags are in
                                // place, so a tap cannot select a day before the cycle is known.
                                ticketAdapter.setListener(BusLineBuyTicketFragment.this);
                            }
                        }
                        else{
                            throw new IllegalStateException("busLineModel is null");
                        }
                    }else{
                        // A server-side failure disables buying and shows the server's own message
                        // text.
                        cycleLoaded = false;
                        if(buyTicketButton != null){
                            buyTicketButton.setThisClickable(ticketSelected && cycleLoaded);
                        }
                        CommonUtils.showMessage(getContext(), message);
                    }
                }catch (Exception e){
                    cycleLoaded = false;
                    if(buyTicketButton != null){
                        buyTicketButton.setThisClickable(ticketSelected && cycleLoaded);
                    }
                    // The generic error message is shown only while the fragment is still
                    // attached, since getString needs a host.
                    if(isAdded()){

                        CommonUtils.showMessage(getContext(), getString(R.string.data_exception));
                    }
                }
            }
        });
    }
}
