package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class ChooseFileListener implements ActionListener {
	
	private SignatureDialog owner;

	ChooseFileListener(SignatureDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		File file = SignatureDialog.chooseImageFile(owner);
		// A null result from chooseImageFile leaves the current path text unchanged.
		if (file != null)
			owner.logoPathField.setText(file.getAbsolutePath());
	}
}
