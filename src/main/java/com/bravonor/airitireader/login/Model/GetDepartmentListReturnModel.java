/*
 * Models a department-list reply: an envelope of page, facetClassifies, isSuccess and message
 * wrapped around a single ContentsBean. ContentsBean holds a customer type ID, an area ID and a
 * list of DepartmentBean entries. Both nested classes implement Parcelable, so they can be
 * flattened into an Android Parcel and rebuilt. Each bean's writeToParcel and Parcel constructor
 * must handle fields in the same order, because a Parcel is read back by position.
 */
package com.bravonor.airitireader.login.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GetDepartmentListReturnModel {

    private Object page;
    private Object facetClassifies;
    /**
     * Primitive, so an unset value reads as false; its getter is named isIsSuccess.
     */
    private boolean isSuccess;
    private Object message;
    private ContentsBean contents;

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public Object getFacetClassifies() {
        return facetClassifies;
    }

    public void setFacetClassifies(Object facetClassifies) {
        this.facetClassifies = facetClassifies;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public void setContents(ContentsBean contents) {
        this.contents = contents;
    }

    /**
     * Its only declared constructor takes a Parcel, so Java supplies no no-argument constructor
     * for this class.
     */
    public static class ContentsBean implements Parcelable {

        private String CustomerTypeID;
        private String AreaID;
        private List<DepartmentBean> Department;

        public String getCustomerTypeID() {
            return CustomerTypeID;
        }

        public void setCustomerTypeID(String CustomerTypeID) {
            this.CustomerTypeID = CustomerTypeID;
        }

        public String getAreaID() {
            return AreaID;
        }

        public void setAreaID(String AreaID) {
            this.AreaID = AreaID;
        }

        public List<DepartmentBean> getDepartmentBeanList() {
            return Department;
        }

        /**
         * Accepts an ArrayList while the field and getter use List; the getter returns the stored
         * list itself, so changes made through it show in this bean.
         */
        public void setDepartmentBeanList(ArrayList<DepartmentBean> Department) {
            this.Department = Department;
        }

        protected ContentsBean(Parcel in){
            CustomerTypeID = in.readString();
            AreaID = in.readString();
            // readArrayList needs DepartmentBean's class loader to find the Parcelable class
            // recorded for each element written by writeList and rebuild it through that class's
            // CREATOR.
            Department = in.readArrayList(DepartmentBean.class.getClassLoader());

        }

        /**
         * Android looks up this static field by name when unmarshalling, so it must stay public,
         * static and named CREATOR.
         */
        public static final Creator<ContentsBean> CREATOR = new Creator<ContentsBean>() {
            @Override
            public ContentsBean createFromParcel(Parcel in) {
                return new ContentsBean(in);
            }

            @Override
            public ContentsBean[] newArray(int size) {
                return new ContentsBean[size];
            }
        };


        @Override
        public int describeContents() {
            // Zero declares that the parcelled data holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is CustomerTypeID, AreaID, Department, matching the reads in the Parcel
            // constructor; reordering either side shifts every later value.
            dest.writeString(CustomerTypeID);
            dest.writeString(AreaID);
            dest.writeList(Department);

        }
    }

    public static class DepartmentBean implements Parcelable {
        private String DepartName;
        private String DepartEName;
        private String CollegeName;
        private String CollegeEName;
        private String DepartmentID;
        /**
         * Reads the five strings in the order writeToParcel writes them; as the only constructor,
         * it leaves the class without a no-argument one.
         */
        protected DepartmentBean(Parcel in){
            DepartName = in.readString();
            DepartEName = in.readString();
            CollegeName = in.readString();
            CollegeEName = in.readString();
            DepartmentID = in.readString();

        }

        public static final Creator<DepartmentBean> CREATOR = new Creator<DepartmentBean>() {
            @Override
            public DepartmentBean createFromParcel(Parcel in) {
                return new DepartmentBean(in);
            }

            @Override
            public DepartmentBean[] newArray(int size) {
                return new DepartmentBean[size];
            }
        };
        public String getDepartName() {
            return DepartName;
        }

        public void setDepartName(String DepartName) {
            this.DepartName = DepartName;
        }

        public String getDepartEName() {
            return DepartEName;
        }

        public void setDepartEName(String DepartEName) {
            this.DepartEName = DepartEName;
        }

        public String getCollegeName() {
            return CollegeName;
        }

        public void setCollegeName(String CollegeName) {
            this.CollegeName = CollegeName;
        }

        public String getCollegeEName() {
            return CollegeEName;
        }

        public void setCollegeEName(String CollegeEName) {
            this.CollegeEName = CollegeEName;
        }

        public String getDepartmentID() {
            return DepartmentID;
        }

        public void setDepartmentID(String departmentID) {
            this.DepartmentID = departmentID;
        }



        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // DepartName, DepartEName, CollegeName, CollegeEName, DepartmentID: this sequence must
            // match the reads in the Parcel constructor.
            dest.writeString(DepartName);
            dest.writeString(DepartEName);
            dest.writeString(CollegeName);
            dest.writeString(CollegeEName);
            dest.writeString(DepartmentID);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
