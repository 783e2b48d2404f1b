/*
 * Registers the UpdateOnLineInFSPlate class as a platform plate and labels it with a localized
 * text key.
 */
package com.fr.plugin.updateOnLineInFSPlate;

import com.fr.fs.FSPlate;
import com.fr.fs.fun.impl.AbstractPlateProvider;
import com.fr.general.Inter;

public class UpdateOnLineInFSPlateImpl extends AbstractPlateProvider{

    @Override
	public Class<? extends FSPlate> classForPlate() {
		return UpdateOnLineInFSPlate.class;
	}


	@Override
	public String mark() {
		return Inter.getLocText("FS-Plugin_updateOnline");
	}

}
