package com.bellerio.fragment;

/**
 * The contacts page of both chief screens: users and organisations found by keyword and area,
 * as MemberFragment does it.
 */
public class ContactFragment extends MemberFragment {
}
