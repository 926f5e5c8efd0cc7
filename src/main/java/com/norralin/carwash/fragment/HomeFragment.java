/*
 * Shows the home screen, which has two buttons. One toggles the host activity's side menu. The
 * other starts booking if the user is logged in, and otherwise opens the login screen.
 */
package com.norralin.carwash.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norralin.carwash.GlobalVar;
import com.norralin.carwash.LoginActivity;
import com.norralin.carwash.MainActivity;
import com.norralin.carwash.OrderWriteInfoActivity;
import com.norralin.carwash.R;

/**
 * 首页：打开侧边菜单，预约洗车
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Both buttons go to the same onClick, which tells them apart by view id.
		view.findViewById(R.id.home_menu).setOnClickListener(this);
		view.findViewById(R.id.home_order).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_menu:
			((MainActivity) getActivity()).toggle();
			break;
		case R.id.home_order:
			// 未登录先登录
			if (GlobalVar.isLogin) {
				startActivity(new Intent(getActivity(), OrderWriteInfoActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
}
