/*
 * Requests runtime permissions through a retained fragment and turns the system's answer into
 * Permission objects for a PermissionResultCallback. startPermissionRequest issues the request
 * with code 1024 and stores the callback. onRequestPermissionsResult pairs each name with its
 * grant result and rationale flag, and forwards the array only when PermissionChecker.check on the
 * host activity returns true. onActivityResult runs the same check but never calls the callback.
 */
package com.qw.soul.permission.request.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import callback.PermissionResultCallback;

import permission.Permission;

import request.PermissionRequester;

import checker.PermissionChecker;

/**
 * 自定义fragment申请权限
 */
public class PermissionSupportFragment extends Fragment implements PermissionRequester {
    /**
     * Set by startPermissionRequest; while it is null, results are built but dropped.
     */
    public PermissionResultCallback callback;

    @Override
    @TargetApi(23)
    public void startPermissionRequest(String[] permissions, PermissionResultCallback callback) {
        // 申请权限
        requestPermissions(permissions, 1024);
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionChecker.check(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 让这个Fragment不被销毁
        setRetainInstance(true);
    }


    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permission[] permissionArray = new Permission[permissions.length];

        if (grantResults == null) {
            return;
        }
        // Only results for the code used in startPermissionRequest fill the array; any other code
        // leaves null entries of the same length.
        if (requestCode == 1024) {
            for (int i = 0; i < permissions.length; i++) {
                String permissionName = permissions[i];
                permissionArray[i] = new Permission(
                        permissionName,
                        grantResults[i],
                        shouldShowRequestPermissionRationale(permissionName)
                );
            }
        }
        if (callback != null) {
            if (PermissionChecker.check(getActivity())) {
                callback.onResult(permissionArray);
            }
        }
    }
}
