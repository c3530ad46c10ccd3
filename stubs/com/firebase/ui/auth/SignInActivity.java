// Stand-in for FirebaseUI's sign-in screen: takes a display name and signs in a local user
// (FirebaseAuth stand-in) with the first offered provider. Back cancels.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class SignInActivity extends Activity {
    static final String EXTRA_PROVIDERS = "providers";
    static final String EXTRA_LOGO = "logo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        ImageView logo = new ImageView(this);
        if (getIntent().hasExtra(EXTRA_LOGO))
            logo.setImageResource(getIntent().getIntExtra(EXTRA_LOGO, 0));
        layout.addView(logo);
        final EditText name = new EditText(this);
        name.setId(android.R.id.edit);
        name.setHint("Display name");
        layout.addView(name);
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in");
        layout.addView(signIn);
        setContentView(layout);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String displayName = name.getText().toString().trim();
                if (displayName.isEmpty()) {
                    name.setError("Enter a name");
                    return;
                }
                ArrayList<String> providers = getIntent().getStringArrayListExtra(EXTRA_PROVIDERS);
                String provider = providers == null || providers.isEmpty() ? "password" : providers.get(0);
                // The user is signed in locally by display name alone, without contacting the
                // provider, while the library authenticates with the chosen provider.
                FirebaseAuth.getInstance().signIn(displayName, provider);
                // The result carries only the provider id, while the library's result holds a full
                // serialized IdpResponse.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PROVIDERS, provider));
                finish();
            }
        });
    }
}
