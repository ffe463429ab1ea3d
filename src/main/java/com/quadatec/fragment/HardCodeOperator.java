/*
 * Shows a grid of bill-payment operators for one category and, on a tap, opens a form fragment for
 * that category carrying the chosen operator. The category comes from the integer "Position"
 * argument read in onCreateView. That value picks one of seven groups of parallel arrays (display
 * names, operator codes, drawable ids) to feed a HardCodeAdapter. The click listener branches on
 * the same value, indexes that group's code and image arrays by the tapped grid position, and
 * passes a bundle to GoToPrepaidFrag. GoToPrepaidFrag swaps the target fragment into the swipe
 * container and records a back-stack entry, so arguments must be set before the view is created.
 */
package com.quadatec.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quadatec.R;
import com.quadatec.adapter.HardCodeAdapter;

import java.util.ArrayList;

/**
 * Fragment keyed by a category index, whose only data source is the hard-coded arrays below;
 * adding an operator means appending to all three arrays of its group at the same index, or names,
 * codes and images fall out of step.
 */
public class HardCodeOperator extends Fragment {
    /**
     * Keys under which newInstance stores param1 and param2 and onCreate reads them back from the
     * arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Category index copied from the "Position" argument; both the adapter choice and the tap
     * handler branch on it, so it must not change while the view exists.
     */
    int CurrentPosition;
    Context context;
    HardCodeAdapter hardCodeAdapter;
    GridView androidGridView;

    public HardCodeOperator(){
    }
    /**
     * Each group is three parallel arrays where entry i of the name, code and image arrays
     * describe one operator, so their lengths must match; for example DTH index 4 pairs "TataSky"
     * with code "TD" and R.drawable.tata_sky.
     */
    String[]dthString={"Airtel Dth","DishTv","Big Tv","SunTv","TataSky","Videocon Dth"};
    String[]dthcodeString={"AD","DD","RD","SD","TD","VD"};
    int[] dthImageId = {R.drawable.airtel,R.drawable.dish, R.drawable.big_tv, R.drawable.sun_tv, R.drawable.tata_sky,R.drawable.videodth};

    String[]postpaidString={"Airtel Postpaid","Idea    Postpaid","Vodafone Postpaid","Reliance Postpaid","Bsnl Postpaid","Tata Docomo Postpaid","Tata Indicom PostPaid","Loop Mobile PostPaid","Aircel Postpaid","MTS Postpaid","Tikona ISP Postpaid"};
    String[]postpaidcodeString={"PA","PI","PV","PR","PB","PT","PTI","PLM","PC","PM","TP"};
    int[] postpaidImageId = {R.drawable.airtel,R.drawable.idea, R.drawable.vodafone,R.drawable.reliance,R.drawable.bsnl,R.drawable.docomo,R.drawable.indicom,R.drawable.loop,R.drawable.aircel,R.drawable.mts,R.drawable.tikona_postpaid};

    /**
     * The largest group, with 18 entries, so prepaid taps index from 0 to 17; index 17 pairs "JIO"
     * with code "JIO" and R.drawable.jio.
     */
    String[]prepaidString={"Aircel","Airtel","Bsnl","Docomo","Idea","Mts","Reliance","Telenor","Vodafone","Mtnl","Loop","Virgin","S Tel","Videocon","Airtel Speed","Idea Speed","Voda Speed","JIO"};
    String[]prepaidcodeString={"AC","A","B","T","I","M","RG","U","V","MT","LM","VG","ST","VM","ATSP","IDSP","VFSP","JIO"};
    int[] prepaidImageId = {R.drawable.aircel,R.drawable.airtel,R.drawable.bsnl,R.drawable.docomo,R.drawable.idea,R.drawable.mts,R.drawable.reliance,R.drawable.telenor,R.drawable.vodafone,R.drawable.mtnl,R.drawable.loop,R.drawable.virgin,R.drawable.s_tel,R.drawable.videocon_mobile,R.drawable.airtel_speed,R.drawable.idea_speed,R.drawable.vodaspeed,R.drawable.jio};

    String[]landlineString={"Bsnl    LandLine","MTNL Delhi Landline","Airtel LandLine","Reliance LandLine","Tata Docomo LandLine"};
    String[]landlinecodeString={"LBS","LMT","LA","LR","LT"};
    int[] landlineImageId = {R.drawable.bsnl,R.drawable.mtnl_delhi, R.drawable.airtel, R.drawable.reliance, R.drawable.docomo};

    String[]insuranceString={"ICICI Prudential Insurance","Tata AIA Insurance"};
    String[]insurancecodeString={"IIC","ITA"};
    int[] insuranceImageId = {R.drawable.icici_prudential_life_insurance_ltd,R.drawable.tata_aia_life_nsurance_company};

    String[]gasString={"Mahanagar Gas","Adani Gas","Gujarat Gas","Indraprastha Gas"};
    String[]gascodeString={"GMN","GA","GG","GI"};
    int[] gasImageId = {R.drawable.mahanagar_gas_limited, R.drawable.adani_gas, R.drawable.gujarat_gas_company_limited,R. drawable.indraprasth_gas};

    /**
     * Twenty entries in each of the three electricity arrays; the drawable order follows the name
     * order, e.g. index 6 "BEST" uses the Brihan Mumbai image.
     */
    String[]electricityString={"BSES  Rajdhani","BSES Yamuna","Tata Power","Reliance Energy","North Bihar","South Bihar","BEST","Ajmer Vidyut","BESCOM","CESC","CSEB","Jaipur Vidyut","Jodhpur Vidyut","Madhya Kshetra","MSEDC","NPCL","Paschim Kshetra","Southern Power AP","Southern Power TA","Torrent Power"};
    String[]electricitycodeString={"EBR","EBY","ETPD","ERE","ENB","ESB","EBT","EAV","EBB","ECW","ECC","EJV","EJO","EMK","EMM","ENP","EPK","ESP","ESPT","ETP"};
    int[] electricityImageId = {R.drawable.bses_rajdhani_power_limited, R.drawable.bses_yamuna_power_limited, R.drawable.tata_power_ddl,R.drawable.reliance_energy,R.drawable.north_bihar,R.drawable.south_bihar,R.drawable.brihan_mumbai_electric_supply_and_transport_undertaking,R.drawable.ajmer_vidyut_vitran_nigam_limited,R.drawable.bangalore_electricity_supply_company,R.drawable.cesc,R.drawable.cseb,R.drawable.jaipur,R.drawable.jodhpur_vidyut_vitran_nigam_limited,R.drawable.madhya_pradesh_madhya_kshetra_vidyut_vitaran_company_limited_bhopal,R.drawable.msede_limited,R.drawable.noida,R.drawable.madhya_pradesh_paschim_kshetra_vidyut_vitaran,R.drawable.south_ap,R.drawable.south_ta,R.drawable.torrent_power};
    ArrayList prgmName;
    GridView gv;

    /**
     * Builds the fragment with param1 and param2 in its arguments; it stores no "Position", so a
     * fragment made only this way reads 0 there and shows the prepaid grid, because Bundle.getInt
     * falls back to 0 for a missing key.
     */
    public static HardCodeOperator newInstance(String param1, String param2) {
        HardCodeOperator fragment = new HardCodeOperator();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, but onCreateView reads them without a null check, so the
        // fragment must be given a bundle before its view is created.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dth2, container, false);
        CurrentPosition=getArguments().getInt("Position");
        androidGridView=view.findViewById(R.id.gridView_op);
        // Held in a final local so the anonymous click listener can begin a new transaction on
        // every tap.
        final FragmentManager fragmentManager = getFragmentManager();
        // Mapping: 0 prepaid, 1 postpaid, 2 DTH, 3 landline, 5 insurance, 6 gas, 7 electricity;
        // any other value sets no adapter, which leaves the grid empty so no item clicks can
        // arrive.
        if(CurrentPosition==0){
            hardCodeAdapter = new HardCodeAdapter(getContext(), prepaidString, prepaidcodeString,prepaidImageId);
            androidGridView.setAdapter(hardCodeAdapter);

        }else if(CurrentPosition==1){
            hardCodeAdapter = new HardCodeAdapter(getContext(), postpaidString, postpaidcodeString,postpaidImageId);
            androidGridView.setAdapter(hardCodeAdapter);
        }else if(CurrentPosition==2){
            hardCodeAdapter = new HardCodeAdapter(getContext(), dthString, dthcodeString,dthImageId);
            androidGridView.setAdapter(hardCodeAdapter);
        }else if(CurrentPosition==3){
            hardCodeAdapter = new HardCodeAdapter(getContext(), landlineString, landlinecodeString,landlineImageId);
            androidGridView.setAdapter(hardCodeAdapter);
        }else if(CurrentPosition==5){
            hardCodeAdapter = new HardCodeAdapter(getContext(), insuranceString, insurancecodeString,insuranceImageId);
            androidGridView.setAdapter(hardCodeAdapter);

        }else if(CurrentPosition==6){
            hardCodeAdapter = new HardCodeAdapter(getContext(), gasString, gascodeString,gasImageId);
            androidGridView.setAdapter(hardCodeAdapter);

        }else if(CurrentPosition==7){
            hardCodeAdapter = new HardCodeAdapter(getContext(), electricityString, electricitycodeString,electricityImageId);
            androidGridView.setAdapter(hardCodeAdapter);

        }

        // Grid positions come from the adapter built on the same group's arrays, so each position
        // stays within the bounds of the code and image arrays indexed below.
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A transaction and a bundle for each tap: a transaction commits once.
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                final Bundle bundle = new Bundle();
                // The name is whatever the adapter returns for this position, turned into text
                // with toString, while the code and image are read straight from this class's
                // arrays.
                String op = parent.getItemAtPosition(position).toString();
                if (CurrentPosition == 0) {
                    // Worked case: with category 0, a tap at position 1 puts Opcode "A" and Image
                    // R.drawable.airtel into the bundle, alongside the adapter's item for position
                    // 1 as Name.
                    String opCode = prepaidcodeString[position];
                    int image=prepaidImageId[position];
                    bundle.putString("Name", op);
                    bundle.putString("Opcode", opCode);
                    bundle.putInt("Image", image);
                    Fragment fragment = new PrepaidFragment();
                    GoToPrepaidFrag(fragment,fragmentTransaction,bundle,"PREPAID");
                    fragment.setArguments(bundle);
                }else if (CurrentPosition == 1) {
                    // Same three bundle keys as the prepaid branch ("Name", "Opcode", "Image");
                    // each target fragment receives them through its arguments.
                    String opCode = postpaidcodeString[position];
                    int image=postpaidImageId[position];
                    bundle.putString("Name", op);
                    bundle.putString("Opcode", opCode);
                    bundle.putInt("Image", image);
                    Fragment fragment = new PostpaidFragment();
                    GoToPrepaidFrag(fragment,fragmentTransaction,bundle,"PREPAID");
                }else if (CurrentPosition == 2) {
                    String opCode = dthcodeString[position];
                    int image=dthImageId[position];
                    bundle.putString("Name", op);
                    bundle.putString("Opcode", opCode);
                    bundle.putInt("Image", image);
                    // The branches differ only in which arrays are indexed and which fragment
                    // class is created; the navigation itself is shared in GoToPrepaidFrag.
                    Fragment fragment = new DTHFragment();
                    GoToPrepaidFrag(fragment,fragmentTransaction,bundle,"PREPAID");
                }else if (CurrentPosition == 3) {
                    String opCode = landlinecodeString[position];
                    int image=landlineImageId[position];
                    bundle.putString("Name", op);
                    bundle.putString("Opcode", opCode);
                    bundle.putInt("Image", image);
                    Fragment fragment = new LandLineFragment();
                    GoToPrepaidFrag(fragment,fragmentTransaction,bundle,"PREPAID");
                }else if (CurrentPosition == 5) {
                    String opCode = insurancecodeString[position];
                    int image=insuranceImageId[position];
                    bundle.putString("Name", op);
                    bundle.putString("Opcode", opCode);
                    bundle.putInt("Image", image);
                    Fragment fragment = new InsuranceFragment();
                    GoToPrepaidFrag(fragment,fragmentTransaction,bundle,"PREPAID");
                }else if (CurrentPosition == 6) {
                    String opCode = gascodeString[position];
                    int image=gasImageId[position];
                    bundle.putString("Name", op);
                    bundle.putString("Opcode", opCode);
                    bundle.putInt("Image", image);
                    Fragment fragment = new GasFragment();
                    GoToPrepaidFrag(fragment,fragmentTransaction,bundle,"PREPAID");
                }else if (CurrentPosition == 7) {
                    String opCode = electricitycodeString[position];
                    int image=electricityImageId[position];
                    bundle.putString("Name", op);
                    bundle.putString("Opcode", opCode);
                    bundle.putInt("Image", image);
                    Fragment fragment = new ElectricityFragment();
                    GoToPrepaidFrag(fragment,fragmentTransaction,bundle,"PREPAID");
                }

            }
        });

        return view;
    }

    /**
     * Forwards the uri to the host listener only when one is set; because onDetach clears the
     * field, calls after detaching do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Attaches the bundle, then sets the animations before replace because custom animations apply
     * only to operations added after that call; replace removes whatever fragment occupies
     * R.id.swipe, and addToBackStack("operators") lets the Back button pop back to this grid.
     * commit schedules the change rather than running it immediately.
     */
    public void GoToPrepaidFrag(Fragment fragment,FragmentTransaction fragmentTransaction,Bundle bundle,String tag){
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left);
        fragmentTransaction.replace(R.id.swipe, fragment, tag).addToBackStack("operators");
        fragmentTransaction.commit();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host it was attached to.
        mListener = null;
    }

    /**
     * Callback contract a host implements to receive the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
    /**
     * Returns true whenever the system reports an active network and false when
     * getActiveNetworkInfo returns null; it calls getActivity(), so it must only run while the
     * fragment is attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
