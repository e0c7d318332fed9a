/*
 * Gson model of a land parcel that also implements Parcelable, so one object can come from JSON
 * and then travel inside an Intent or Bundle. Response wraps a list of lands together with land
 * type names, and Data groups the registration and harvest records nested under each land. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order. The fields
 * data and productProcessArable are not written to the Parcel, so they are null on any Land
 * rebuilt from one.
 */
package com.welromex.content.ui.bigdatatrace.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.object.TraceVerified;

import java.util.List;

public class Land implements Parcelable {

    /**
     * The three status constants are the values the int status field is compared against.
     */
    public static final int STATUS_WAITING = 0;

    public static final int STATUS_ACTIVE = 1;

    public static final int STATUS_LOCK = 2;

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code;

    @SerializedName("image")
    public String image;

    @SerializedName("gallery")
    public List<String> gallery;

    @SerializedName("address")
    public String address;

    @SerializedName("area")
    public float area;

    @SerializedName("description")
    public String description;

    @SerializedName("status")
    public int status;

    @SerializedName("is_harvest")
    public boolean is_harvest;

    @SerializedName("cooperative_id")
    public int cooperative_id;

    @SerializedName("farmer_id")
    public int farmer_id;

    @SerializedName("type")
    public int type;

    @SerializedName("type_string")
    public String type_string;

    /**
     * Not parceled, so this is lost when a Land is passed through a Parcel.
     */
    @SerializedName("data")
    public Data data;

    @SerializedName("productProcessArable")
    public TraceVerified.BtMstProductStep productProcessArable;

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field on one
     * side only shifts every later value and corrupts the object.
     */
    protected Land(Parcel in) {
        id = in.readInt();
        name = in.readString();
        code = in.readString();
        image = in.readString();
        // Pairs with writeStringList, and a null gallery comes back as null rather than an empty
        // list.
        gallery = in.createStringArrayList();
        address = in.readString();
        area = in.readFloat();
        description = in.readString();
        status = in.readInt();
        // The boolean travels as a byte, and any nonzero byte reads as true.
        is_harvest = in.readByte() != 0;
        cooperative_id = in.readInt();
        farmer_id = in.readInt();
        type = in.readInt();
        type_string = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(image);
        dest.writeStringList(gallery);
        dest.writeString(address);
        dest.writeFloat(area);
        dest.writeString(description);
        dest.writeInt(status);
        dest.writeByte((byte) (is_harvest ? 1 : 0));
        dest.writeInt(cooperative_id);
        dest.writeInt(farmer_id);
        dest.writeInt(type);
        dest.writeString(type_string);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild Land objects and arrays when unparceling.
     */
    public static final Creator<Land> CREATOR = new Creator<Land>() {
        @Override
        public Land createFromParcel(Parcel in) {
            return new Land(in);
        }

        @Override
        public Land[] newArray(int size) {
            return new Land[size];
        }
    };

    public static class Response {

        @SerializedName("success")
        public boolean success;

        /**
         * The JSON key data maps to lands here, while inside each Land the same key maps to the
         * nested Data object.
         */
        @SerializedName("data")
        public List<Land> lands;

        @SerializedName("list_land_type")
        public List<String> list_land_type;

        public Response() {
        }
    }

    /**
     * Object under each land's data key, holding its product registration and its harvest record.
     */
    public static class Data {
        @SerializedName("BtProductRegistration")
        public TraceVerified.BtProductRegistration btProductRegistration;

        @SerializedName("BtProductHarvest")
        public BtProductHarvest btProductHarvest;

    }

    /**
     * Harvest record for a land. Its ids and quantity come as strings, while its id and both
     * status fields are ints.
     */
    public static class BtProductHarvest {
        @SerializedName("id")
        public int id;

        @SerializedName("land_id")
        public String land_id;

        @SerializedName("product_registration_id")
        public String product_registration_id;

        @SerializedName("harvest_date")
        public String harvest_date;

        @SerializedName("mst_product_id")
        public String mst_product_id;

        @SerializedName("farmer_id")
        public String farmer_id;

        @SerializedName("cooperative_id")
        public String cooperative_id;

        @SerializedName("status")
        public int status;

        @SerializedName("harvest_person")
        public String harvest_person;

        @SerializedName("quantity")
        public String quantity;

        @SerializedName("unit")
        public String unit;

        @SerializedName("status_code")
        public int status_code;

        @SerializedName("status_code_string")
        public String status_code_string;

        @SerializedName("unit_string")
        public String unit_string;
    }

}
