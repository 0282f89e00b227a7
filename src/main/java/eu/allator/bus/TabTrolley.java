package eu.allator.bus;

public class TabTrolley extends BusListFragment
{

  /**
   * Registers this fragment as mTrolleyFragment so checkSelections collects its checked rows.
   */
  @Override
  protected void setPointer()
  {
    ((MainActivity) requireActivity()).mTrolleyFragment = this;
  }

  @Override
  public int getType()
  {
    return 1;
  }
}
