package com.bellerio.fragment;

/**
 * The screen hosting ApplicantFragment (ApplicantActivity): it shows the number of applicants in
 * its title and lets the order be changed again once a load has answered.
 */
public interface ApplicantView {

    void setTitleCount(int size);

    void enableOrderClick();
}
