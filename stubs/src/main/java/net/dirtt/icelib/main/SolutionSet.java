package net.dirtt.icelib.main;

/**
 * Stand-in for the application under test: a set of sample solutions, empty here.
 */
public class SolutionSet
{
}
