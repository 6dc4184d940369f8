package com.bellerio.fragment;

/**
 * The publisher's home page: the tasks on offer, searched and paged as AllTaskFragment does it.
 */
public class HomeFragment extends AllTaskFragment {
}
