/*
 * Shows one cart item fetched from the server, lets the client change its quantity and apply a
 * coupon, then submits it as an order. init reads the intent extras, then calls initView, which
 * starts the item request, and checkCode, which wires the coupon button; the quantity buttons are
 * wired only once the item response arrives, in initCounter. The fields price, totalPrice,
 * codePercent and codeNum carry state between the callbacks: the counter recomputes totalPrice
 * from price, a coupon response sets codePercent as the discount's share of totalPrice, and
 * discountOperation applies that share to whatever totalPrice is current. btnConfirm sends the
 * counter value, product_price_id and the accepted coupon code.
 */
package saleh.aait.moqawlat.activties.client;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelBaseString;
import saleh.aait.moqawlat.models.ModelCartItems;
import saleh.aait.moqawlat.models.ModelCartItems2;
import saleh.aait.moqawlat.models.ModelCats;

public class ClientCartProductActivity  extends ParentActivity {
    TextView textSupplierName , textProductName,textTitle,textDetails ,textPrice,textAmount ,textTotalPrice ;
    TextView textCodeValue ,textCounter ,btnCheckCode ;
    ImageView imageView,imageBack ,imageMin ,imagePlus;
    String id ,productID,price,totalPrice ,confirmedCode ,product_price_id ,providerID;
    LinearLayout colorLayout ,layoutNoConnection ,layoutContent;
    View viewColor ,view1;
    GlobalVariables globalVariables;
    AVLoadingIndicatorView avi_progress;
    EditText etCode;
    /**
     * Discount as a fraction of the total, set by the coupon callback; it is 1 whenever no coupon
     * is accepted, a value never shown because discountOperation returns early while codeNum is
     * empty.
     */
    float codePercent ;
    /**
     * Coupon code the server accepted; empty means none, and this exact value goes into the order
     * request.
     */
    String codeNum ;
    @Override
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected void init() {
        // Set before any callback can reach discountOperation, which calls isEmpty on codeNum.
        codePercent = 1 ;
        codeNum = "";
        // id selects the cart item to load, while productID is what the order request sends.
        id = getIntent().getStringExtra("id");
        productID = getIntent().getStringExtra("productID");
        globalVariables = new GlobalVariables(this);
        view1 = findViewById(R.id.view1);
        initView();
        // Runs after initView because it uses btnCheckCode, which initView looks up.
        checkCode();
    }

    private void initView() {
        textSupplierName = findViewById(R.id.text_supplier_name);
        textProductName = findViewById(R.id.text_product_name);
        colorLayout = findViewById(R.id.layout_color);
        textTitle = findViewById(R.id.text_title);

        imageBack = findViewById(R.id.image_back);
        viewColor = findViewById(R.id.view_color);
        textDetails = findViewById(R.id.text_details);


        textPrice = findViewById(R.id.text_price);
        textAmount = findViewById(R.id.text_amount);
        imageView = findViewById(R.id.image);
        textTotalPrice = findViewById(R.id.text_total_price);
        textCounter = findViewById(R.id.edit_counter);
        // Hidden until the item request succeeds, so no half-filled details are shown.
        layoutContent = findViewById(R.id.layout_content); layoutContent.setVisibility(View.GONE);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        avi_progress = findViewById(R.id.avi_progress);
        btnCheckCode = findViewById(R.id.btnCheckCode);
        textCodeValue = findViewById(R.id.textCodeValue);
        etCode = findViewById(R.id.etCode);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        avi_progress.setVisibility(View.VISIBLE);
        // Asynchronous: initView returns before the item is shown, and initCounter runs only from
        // the success branch, so the quantity buttons do nothing until then.
        Client.getClient()
                .create(Service.class)
                .cartItem( "Bearer "+globalVariables.ClientToken,id)
                .enqueue(new Callback<ModelCartItems>() {
                    @Override
                    public void onResponse(Call<ModelCartItems> call, Response<ModelCartItems> response) {
                        if (response.isSuccessful()){
                            // Any exception in this block, such as a null body, an empty data list
                            // or a color string Color.parseColor rejects, is caught below; the
                            // steps after the failing one, including initCounter, are then
                            // skipped, but the spinner is still hidden.
                            try {
                                if (response.body().getKey().equals("success")){

                                    layoutNoConnection.setVisibility(View.GONE);
                                    layoutContent.setVisibility(View.VISIBLE);
                                    // Only the first element of data is used for every field.
                                    product_price_id =  response.body().getData().get(0).getProduct_price_id();
                                    Picasso.with(ClientCartProductActivity.this)
                                            .load(response.body().getData().get(0).getImage())
                                            .resize(300, 300)
                                            .into(imageView);
                                    providerID =response.body().getData().get(0).getSupplier_id();
                                    textSupplierName.setText(response.body().getData().get(0).getSupplier_name());
                                    textProductName.setText(response.body().getData().get(0).getName());
                                    textDetails.setText(response.body().getData().get(0).getDescription());
                                    textAmount.setText(response.body().getData().get(0).getQuantity());

                                        // With a chosen color, the color's own price replaces the
                                        // base price.
                                        if (response.body().getData().get(0).getProduct_color()== null) {
                                            colorLayout.setVisibility(View.GONE);
                                            // Keeps only digits and dots, so a currency label or a
                                            // thousands comma in the price is dropped; the dots that
                                            // a label ("ر.س") leaves at either end go too.
                                            price = response.body().getData().get(0).getPrice().replaceAll("[^0-9.]","").replaceAll("^\\.+|\\.+$","");
                                        } else {
                                            colorLayout.setVisibility(View.VISIBLE);
                                            price = response.body().getData().get(0).getProduct_color().getColor_price().replaceAll("[^0-9.]","").replaceAll("^\\.+|\\.+$","");
                                            viewColor.setBackgroundColor(Color.parseColor(response.body().getData().get(0).getProduct_color().getColor()));

                                        }
                                    // If stripping left nothing, 0 keeps Float.valueOf below from
                                    // throwing.
                                    if (price.isEmpty()) {
                                        price = "0";
                                    }
                                        textPrice.setText(price + getString(R.string.rs));
                                        textCounter.setText(response.body().getData().get(0).getQuantity());
                                    // Quantity arrives as a string; with price "1250" and quantity
                                    // "3" this gives "3750.0", shown here without the currency
                                    // suffix that the counter handlers add.
                                    totalPrice=String.valueOf((Float.valueOf(price) *Float
                                            .valueOf(response.body().getData().get(0).getQuantity())));
                                    textTotalPrice.setText(totalPrice);

                                    initCounter();

                                }else {
                                    showLongToast(view1,response.body().getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else {
                            showLongToast(view1,getString(R.string.connection_error));
                        }
                        // Runs whether the body was handled or threw.
                        avi_progress.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<ModelCartItems> call, Throwable t) {
                        // A network failure shows the no-connection layout instead of a toast, and
                        // layoutContent stays hidden.
                        layoutNoConnection.setVisibility(View.VISIBLE);
                        Log.e("throwable", new Gson().toJson(t));
                        avi_progress.setVisibility(View.GONE);

                    }
                });


    }
    private void initCounter(){
         imageMin = findViewById(R.id.image_min);
         imagePlus = findViewById(R.id.image_plus);
        imagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the shown count, adds one and writes it back; the next line parses that
                // new text, so these two lines must stay in this order.
                textCounter.setText(String.valueOf(Integer.valueOf(textCounter.getText().toString())+1));
                // Example: going from 3 to 4 with price "1250" gives totalPrice "5000.0".
                totalPrice=String.valueOf((Float.valueOf(price) *Integer
                        .valueOf(textCounter.getText().toString())));

                textTotalPrice.setText(totalPrice+ " "+getResources().getString(R.string.rs));
                textAmount.setText(textCounter.getText().toString());
                // Re-applies any accepted coupon to the new total with the same codePercent, so
                // 0.1 turns 5000.0 into 500.0 off and 4500.0 shown.
                discountOperation();

            }
        });

        imageMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count never drops below 1 through this button; at 1 a click does nothing.
                if (Integer.valueOf(textCounter.getText().toString())>1){
                    textCounter.setText(String.valueOf(Integer.valueOf(textCounter.getText().toString())- 1));
                    totalPrice=String.valueOf((Float.valueOf(price) *Integer
                            .valueOf(textCounter.getText().toString())));
                    textTotalPrice.setText(totalPrice+ " "+getResources().getString(R.string.rs));
                    textAmount.setText(textCounter.getText().toString());
                    discountOperation();
                }
            }
        });
    }

    /**
     * Has the signature of a layout onClick handler. Sends the current counter text and codeNum,
     * which is empty when no coupon was accepted; on success it opens ClientCartActivity without
     * finishing this screen.
     */
    public void btnConfirm(View view) {
    avi_progress.setVisibility(View.VISIBLE);
        Client.getClient()
                .create(Service.class)
                .createCartOrder( "Bearer "+globalVariables.ClientToken,productID,textCounter.getText().toString(),product_price_id,codeNum)
                .enqueue(new Callback<ModelCats>() {
                    @Override
                    public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {

                        if (response.isSuccessful()) {
                            try {
                                if (response.body().getKey().equals("success")) {
                                    startActivity(new Intent(ClientCartProductActivity.this, ClientCartActivity.class));

                                } else {
                                    showLongToast(view1,response.body().getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            showLongToast(view1,getString(R.string.connection_error));
                        }
                        avi_progress.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<ModelCats> call, Throwable t) {
                        // Unlike the item request, a failure here keeps the content visible and
                        // only shows a toast.
                        showLongToast(view1,getString(R.string.connection_error));
                        avi_progress.setVisibility(View.GONE);

                    }
                });
    }
    void checkCode(){
        btnCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank code is rejected locally and no request is sent.
                if (etCode.getText().toString().trim().isEmpty()){
                    etCode.setError(getString(R.string.this_field_is_required));
                }else {
                    avi_progress.setVisibility(View.VISIBLE);
                    Client.getClient()
                            .create(Service.class)
                            .checkCopone( "Bearer "+globalVariables.ClientToken,etCode.getText().toString(), "provider",providerID,totalPrice)
                            .enqueue(new Callback<ModelBaseString>() {
                                @Override
                                public void onResponse(Call<ModelBaseString> call, Response<ModelBaseString> response) {

                                    if (response.isSuccessful()) {
                                        // The spinner is hidden in each branch separately, as this
                                        // callback has no shared exit line like the item callback.
                                        avi_progress.setVisibility(View.GONE);
                                        try {
                                            // A value of "1" marks an accepted code.
                                            if (response.body().getValue().equals("1")) {
                                                // data is read as the discount amount and turned
                                                // into a share of the total: data 375 with
                                                // totalPrice "3750.0" gives 0.1.
                                                codePercent=(Float.valueOf(response.body().getData().toString()) / Float.valueOf(totalPrice));
                                                // Stores the code as typed, untrimmed; the emptiness
                                                // check above trimmed it only for the test.
                                                codeNum = etCode.getText().toString();
                                                Log.e("" , ""+codePercent);
                                                discountOperation();


                                            } else {
                                                // A rejected code clears any earlier discount: the
                                                // label is hidden, codePercent goes back to 1,
                                                // codeNum empties and the undiscounted total is
                                                // shown again.
                                                textCodeValue.setVisibility(View.INVISIBLE);
                                                codePercent =1;
                                                codeNum = "";
                                                textTotalPrice.setText(totalPrice);
                                                confirmedCode ="";
                                                Toast.makeText(ClientCartProductActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        showLongToast(view1,getString(R.string.connection_error));
                                        avi_progress.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void onFailure(Call<ModelBaseString> call, Throwable t) {
                                    layoutNoConnection.setVisibility(View.VISIBLE);
                                    Log.e("throwable", new Gson().toJson(t));
                                    avi_progress.setVisibility(View.GONE);

                                }
                            });
                }

            }
        });
    }

    void discountOperation(){
        // no accepted coupon yet, so there is no discount to show
        if (codeNum.isEmpty()) {
            return;
        }

        // codePercent*100 is the percentage; with 0.1 and total 3750.0 this shows 10.0% and 375.0,
        // computed in float, so values can carry rounding digits.
        textCodeValue.setText(getString(R.string.discount_precent)+" ( "+(codePercent*100) +"% ) "+" = "+((Float.valueOf(totalPrice)*codePercent))+" "+getString(R.string.sr));
        textCodeValue.setVisibility(View.VISIBLE);
        textCodeValue.startAnimation(AnimationUtils.loadAnimation(ClientCartProductActivity.this, R.anim.anim_open_dialog));
        // Shows the discounted total, 3750.0 - 375.0 = 3375.0, but leaves totalPrice itself
        // undiscounted so later counter clicks and coupon checks start from the full amount.
        textTotalPrice.setText(String.valueOf((Float.valueOf(totalPrice)-Float.valueOf(totalPrice)*codePercent)));
        confirmedCode = etCode.getText().toString();

    }

    /**
     * Also shaped as a layout onClick handler; closes the screen the same way the back image does.
     */
    public void btnclose(View view) {
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_cart_product;
    }
}
