package com.fr.fs.fun.impl;

import com.fr.fs.FSPlate;

/** Stand-in for the host report server's AbstractPlateProvider: gives the host a plate and its title. */
public abstract class AbstractPlateProvider {

    public abstract Class<? extends FSPlate> classForPlate();

    public abstract String mark();
}
