/*
 * Builds a list of contacts to share an item with. The item's name and id arrive as intent extras.
 * Each picked contact comes back through onActivityResult with request code 1 and is read into a
 * ContactInfo with its phone and email. The list is shown through ContactAdapter, row clicks go to
 * ContactItemClickListener, and the share button opens a confirmation dialog whose buttons get
 * ShareConfirmListener and ShareCancelListener.
 */
package com.weldator.slideshow;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.ContactInfo;

import java.util.ArrayList;

public class AddContactsActivity extends ListActivity implements View.OnClickListener
{

	/**
	 * Owned by this activity and shared with the adapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<ContactInfo> contacts ;
	private ContactAdapter adapter;
	private ListView listView;
	private ImageButton shareButton;
	Dialog shareDialog = null;
	String shareId;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_contacts_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String name = getIntent().getStringExtra("name");
		// Stored only; nothing in this class reads it again.
		shareId = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.txt_share_title)).setText("分享 【"+name+"】");
		
		findViewById(R.id.btn_share_back).setOnClickListener(this);
		shareButton = (ImageButton) findViewById(R.id.btn_to_share);
		shareButton.setOnClickListener(this);
		
		// Stays disabled until a contact has been picked.
		shareButton.setEnabled(false);
		contacts = new ArrayList<ContactInfo>();
		
		listView = getListView();
		adapter = new ContactAdapter(this, contacts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ContactItemClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);     
		
		// Only a successful result that carries data is handled, and only for request code 1.
		if ((resultCode == RESULT_OK) && data != null)
		{     
			if(requestCode == 1)
			{
				Uri uri = data.getData();

				if(uri != null)
				{
					// managedQuery leaves closing the cursor to the activity.
					Cursor cursor = managedQuery(uri, null, null, null,null);     

					// Only the first row is read, because the loop ends with a break.
					while (cursor.moveToNext())
					{     
						ContactInfo contactInfo = new ContactInfo();

						contactInfo.name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));     
						
						contactInfo.photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
						
						String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
						// This row's _ID is used as the contact id in both lookups below.
						String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

						// HAS_PHONE_NUMBER is compared as the text "1". When several numbers
						// exist, each overwrites the one before, so only the last is kept.
						if (hasPhone.equalsIgnoreCase("1")) {  
							Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
									new String[] { contactId }, null);
							
							while (phones.moveToNext())
							{     
								contactInfo.phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							}
							
							phones.close();     
						}     

						Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,
								ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactId }, null);
						
						// As with phones, only the last email returned is kept.
						while (emails.moveToNext()) {     

							contactInfo.email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						}     
						
						emails.close();
						
						// Enabled even when the contact turns out to be a duplicate and is not
						// added.
						shareButton.setEnabled(true);
						
						// isSameContact decides duplicates, so picking the same contact a second
						// time leaves the list unchanged.
						if(!containsContact(contactInfo))
						    contacts.add(contactInfo);
						
						adapter.notifyDataSetChanged();
						
						break;
					}
				}

			}

		}
	}

	private boolean containsContact(ContactInfo contact)
	{
		// An empty list returns false at once.
		if (contacts.size() > 0)
		{
			for (int i = 0 ; i < contacts.size() ; i++)
			{
				if (contacts.get(i).isSameContact(contact))
					return true;
			}
		}

		return false;

	}

	
	public void removeContact(int index)
	{
		// Does nothing for a null list or for an index greater than the size, such as index 5 with
		// size 3. Otherwise it removes that row and refreshes the list.
		if(contacts == null || contacts.size() < index)
			return;
		
		contacts.remove(index);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		 switch (v.getId()) {
		 case R.id.btn_share_back:
            finish();
         break;
        case R.id.btn_to_share:
        	
        	// The dialog opens only when at least one contact is in the list.
        	if(contacts == null || contacts.size() <= 0)
        		return;
        	
        	showShareDialog();
          break;
          default:
        	  break;
        }
	}
	
	private void showShareDialog()
	 {
		  
		  // The dialog is kept in shareDialog. It sits at the bottom of the screen with the
		  // DialogAnim animations, and a touch outside cancels it.
		  shareDialog = new Dialog(this, R.style.TransparentDialog);
	      View root = View.inflate(this, R.layout.share_alert, null);
	      
	      TextView txtMsg = (TextView) root.findViewById(R.id.msg_txt);
	      txtMsg.setText("确定分享给这些联系人？");
	      
	      root.findViewById(R.id.ok_btn).setOnClickListener(new ShareConfirmListener(this));
	      root.findViewById(R.id.cancel_btn).setOnClickListener(new ShareCancelListener(this));
	      shareDialog.setContentView(root);
	      shareDialog.setCanceledOnTouchOutside(true);
	      Window w = shareDialog.getWindow();
	      w.setGravity(Gravity.BOTTOM);
	      w.setWindowAnimations(R.style.DialogAnim);       
	      shareDialog.show();
	}
	
}
